package best.birthdayphotoframe.Greetings.gesture;

import android.view.MotionEvent;
import android.view.View;

/**
 * Follows the first two pointers on a view. While two are down it is active and reports their
 * midpoint, their span against the span at the start, and the vector between them.
 */
public class MultiTouchDetector {
    private final MultiTouchListener listener;
    private final TransformState transform = new TransformState();
    private boolean active;
    private float focusX;
    private float focusY;
    private float startSpan;
    private float span;

    public MultiTouchDetector(MultiTouchListener listener) {
        this.listener = listener;
    }

    public boolean isActive() {
        return active;
    }

    public float getFocusX() {
        return focusX;
    }

    public float getFocusY() {
        return focusY;
    }

    /**
     * The current span over the span when the second pointer went down.
     */
    public float getScale() {
        return startSpan > 0 ? span / startSpan : 1.0f;
    }

    public TransformState getTransform() {
        return transform;
    }

    /**
     * The gesture begins when a second pointer goes down and ends when any pointer goes up.
     * Always consumes the event, so the view keeps receiving the rest of the touch.
     */
    public boolean onTouchEvent(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    update(event);
                    startSpan = span;
                    active = true;
                    listener.onScaleBegin(view, this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (active) {
                    update(event);
                    listener.onScale(view, this);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                active = false;
                break;
        }
        return true;
    }

    private void update(MotionEvent event) {
        float x0 = event.getX(0);
        float y0 = event.getY(0);
        float x1 = event.getX(1);
        float y1 = event.getY(1);
        focusX = (x0 + x1) / 2;
        focusY = (y0 + y1) / 2;
        transform.set(x1 - x0, y1 - y0);
        span = (float) Math.hypot(x1 - x0, y1 - y0);
    }

    /**
     * Receives the start of a two-finger gesture and each move during it.
     */
    public static class MultiTouchListener {
        public boolean onScaleBegin(View view, MultiTouchDetector detector) {
            return true;
        }

        public boolean onScale(View view, MultiTouchDetector detector) {
            return false;
        }
    }
}
