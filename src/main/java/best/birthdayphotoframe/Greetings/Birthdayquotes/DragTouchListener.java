/*
 * Moves a touched TextView: one finger drags it, and two fingers shift it vertically and rotate
 * it. onTouch passes each event to the GestureDetector only while MultiTouchDetector is inactive.
 * It tracks a single pointer itself, then hands the event to MultiTouchDetector, whose callbacks
 * reach DragGestureListener. Both paths end in translateView, which turns a delta in the view's
 * own coordinates into a change of its translation. dragEnabled gates the one-finger path and the
 * vertical part of the two-finger move, and targetView holds the last touched view.
 */
package best.birthdayphotoframe.Greetings.Birthdayquotes;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import best.birthdayphotoframe.Greetings.gesture.MultiTouchDetector;
import best.birthdayphotoframe.Greetings.gesture.TransformState;

class DragTouchListener implements GestureDetector.OnGestureListener, View.OnTouchListener {
    private boolean dragEnabled = true;
    private TextView targetView;
    private MultiTouchDetector multiTouchDetector = new MultiTouchDetector(new DragGestureListener());
    private GestureDetector gestureDetector = new GestureDetector(this);

    /**
     * Id of the finger being followed, or -1 when none; an id stays stable when other pointers
     * join or leave, unlike a pointer index.
     */
    private int pointerId = -1;
    private float lastX;
    private float lastY;

    DragTouchListener() {
        gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            public boolean onDoubleTap(MotionEvent motionEvent) {
                return false;
            }

            public boolean onDoubleTapEvent(MotionEvent motionEvent) {
                return false;
            }

            public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
                return true;
            }
        });
    }

    /**
     * Undoes at most one full turn: 190 becomes -170, -200 becomes 160, and values in between pass
     * unchanged.
     */
    private static float normalizeAngle(float degree) {
        return degree > 180.0f ? degree - 360.0f : degree < -180.0f ? degree + 360.0f : degree;
    }

    public boolean onTouch(View view, MotionEvent event) {
        // The listener must be attached to a TextView, or this cast throws ClassCastException.
        targetView = (TextView) view;
        boolean multiTouchResult = multiTouchDetector.isActive();
        if (!multiTouchResult) {
            multiTouchResult = gestureDetector.onTouchEvent(event);
        }
        // Returning here also skips the multi-touch detector at the end, so with drag disabled no
        // event reaches it.
        if (!dragEnabled) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stays fixed for the whole drag. getX is relative to the view and the view
                // follows the finger, so the finger's offset from this point is the distance still
                // to move.
                lastX = event.getX();
                lastY = event.getY();
                pointerId = event.getPointerId(0);
                break;
            case MotionEvent.ACTION_UP:
                targetView.setBackgroundResource(android.R.color.transparent);
                pointerId = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                pointerId = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                int pointerIndex = event.findPointerIndex(pointerId);
                if (pointerIndex != -1) {
                    float eventX = event.getX(pointerIndex);
                    float eventY = event.getY(pointerIndex);
                    // During a two-finger gesture DragGestureListener moves the view, so skipping
                    // here keeps it from moving twice.
                    if (!multiTouchDetector.isActive()) {
                        translateView(view, eventX - lastX, eventY - lastY);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                pointerIndex = event.getActionIndex();
                if (event.getPointerId(pointerIndex) == pointerId) {
                    // When the followed finger lifts, tracking moves to another one: index 0
                    // leaving selects index 1, and any other leaving selects 0. The anchor is
                    // reset to that finger's position so the view does not jump.
                    pointerIndex = pointerIndex == 0 ? 1 : 0;
                    lastX = event.getX(pointerIndex);
                    lastY = event.getY(pointerIndex);
                    pointerId = event.getPointerId(pointerIndex);
                    break;
                }
                break;
        }
        // The multi-touch detector sees every event, so it can follow and end its own gesture.
        return multiTouchDetector.onTouchEvent(view, event) || multiTouchResult;
    }

    /**
     * All OnGestureListener callbacks decline or ignore events; movement is handled in onTouch
     * instead.
     */
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float velocityX, float velocityY) {
        return false;
    }

    public void onLongPress(MotionEvent motionEvent) {
    }

    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float distanceX, float distanceY) {
        return false;
    }

    public void onShowPress(MotionEvent motionEvent) {
    }

    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    private class TransformInfo {
        float translationX;
        float translationY;
        float scale;
        float rotation;
        float pivotX;
        float pivotY;
        float minScale;
        float maxScale;
    }

    /**
     * getMatrix maps view-local vectors into parent space without translation; at rotation 90, a
     * local delta (10, 0) becomes (0, 10) before it is added to the translation.
     */
    private static void translateView(View view, float moveX, float moveY) {
        float[] deltaVector = new float[]{moveX, moveY};
        view.getMatrix().mapVectors(deltaVector);
        view.setTranslationX(view.getTranslationX() + deltaVector[0]);
        view.setTranslationY(view.getTranslationY() + deltaVector[1]);
    }

    /**
     * Each update's rotation is added to the view's current angle and then wrapped by
     * normalizeAngle.
     */
    private static void applyTransform(View view, TransformInfo info) {
        translateView(view, info.translationX, info.translationY);
        view.setRotation(normalizeAngle(view.getRotation() + info.rotation));
    }

    private class DragGestureListener extends MultiTouchDetector.MultiTouchListener {
        private float startFocusX;
        private float startFocusY;
        /**
         * Snapshot of the detector's transform at gesture start; each onScale passes it with the
         * current transform to TransformState.rotationBetween.
         */
        private TransformState startTransform;

        private DragGestureListener() {
            this.startTransform = new TransformState();
        }

        public boolean onScaleBegin(View view, MultiTouchDetector detector) {
            targetView = (TextView) view;
            startFocusX = detector.getFocusX();
            startFocusY = detector.getFocusY();
            startTransform.set(detector.getTransform());
            return true;
        }

        public boolean onScale(View view, MultiTouchDetector detector) {
            targetView = (TextView) view;
            TransformInfo info = new TransformInfo();
            info.scale = detector.getScale();
            info.rotation = TransformState.rotationBetween(startTransform, detector.getTransform());
            // Horizontal translation is never set and stays 0. The vertical part is the focus's
            // offset from where the gesture began, or 0 when drag is disabled.
            info.translationY = dragEnabled ? detector.getFocusY() - startFocusY : 0.0f;
            info.pivotX = startFocusX;
            info.pivotY = startFocusY;
            info.minScale = 0.1f;
            info.maxScale = 10.0f;
            DragTouchListener.applyTransform(view, info);
            return false;
        }
    }
}
