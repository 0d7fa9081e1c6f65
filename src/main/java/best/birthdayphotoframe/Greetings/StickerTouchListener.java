/*
 * Moves, scales and rotates the image inside an ImageView by editing a Matrix from touch events
 * and applying it with setImageMatrix. One finger drags the image. A second finger switches to
 * pinch mode, which scales around the two fingers' midpoint and rotates around the view centre.
 * Each step rebuilds currentMatrix from savedMatrix, the snapshot taken when the first or second
 * finger went down, so changes do not compound. Every touch also hides the controls of the given
 * StickerView.
 */
package best.birthdayphotoframe.Greetings;

import android.annotation.SuppressLint;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import best.birthdayphotoframe.Greetings.new_sticker_view.StickerView;

public class StickerTouchListener implements View.OnTouchListener {
    /**
     * Holds the pointer coordinates captured when the second finger lands; it is only checked for
     * null, as a sign that a two-finger gesture has begun.
     */
    float[] lastValues = null;
    PointF midPoint = new PointF();
    Matrix savedMatrix = new Matrix();
    PointF startPoint = new PointF();
    float startRotation = 0.0f;
    // 0 = idle, 1 = dragging, 2 = scaling/rotating with two pointers
    int touchMode = 0;
    private Matrix currentMatrix = new Matrix();
    float oldDist = 1.0f;
    float rotation = 0.0f;
    private StickerView stickerView;

    public StickerTouchListener(StickerView stickerView) {
        this.stickerView = stickerView;
    }

    /**
     * Returns the angle in degrees of the line from pointer 1 to pointer 0; for example, a
     * difference of (10, 10) gives 45.
     */
    private float calculateRotation(MotionEvent motionEvent) {
        return (float) Math.toDegrees(Math.atan2(motionEvent.getY(0) - motionEvent.getY(1), motionEvent.getX(0) - motionEvent.getX(1)));
    }

    /**
     * Sets the point to the midpoint of the first two pointers; for (0, 0) and (100, 40) it is
     * (50, 20).
     */
    private void calculateMidPoint(PointF pointF, MotionEvent motionEvent) {
        pointF.set((motionEvent.getX(0) + motionEvent.getX(1)) / 2.0f, (motionEvent.getY(0) + motionEvent.getY(1)) / 2.0f);
    }

    // Builds a text description of the event; the result is not used
    private void logEvent(MotionEvent motionEvent) {
        int i = 0;
        String[] actionNames = {"DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE", "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?"};
        StringBuilder sb = new StringBuilder();
        int action = motionEvent.getAction();
        int actionCode = action & MotionEvent.ACTION_MASK;
        sb.append("event ACTION_").append(actionNames[actionCode]);
        if (actionCode == MotionEvent.ACTION_POINTER_DOWN || actionCode == MotionEvent.ACTION_POINTER_UP) {
            sb.append("(pid ").append(action >> MotionEvent.ACTION_POINTER_INDEX_SHIFT).append(")");
        }
        sb.append("[");
        while (i < motionEvent.getPointerCount()) {
            sb.append("#").append(i).append("(pid").append(motionEvent.getPointerId(i)).append(")").append("=").append((int) motionEvent.getX(i)).append(",").append((int) motionEvent.getY(i));
            if (i + 1 < motionEvent.getPointerCount()) {
                sb.append(";");
            }
            i++;
        }
        sb.append("]");
    }

    /**
     * Returns the distance between the first two pointers; a difference of (30, 40) gives 50.
     */
    @SuppressLint({"FloatMath"})
    private float calculateSpacing(MotionEvent motionEvent) {
        float x = motionEvent.getX(0) - motionEvent.getX(1);
        float y = motionEvent.getY(0) - motionEvent.getY(1);
        return (float) Math.sqrt((x * x) + (y * y));
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The view must be an ImageView, or this cast throws.
        ImageView imageView = (ImageView) view;
        logEvent(motionEvent);
        if (this.stickerView != null) {
            // The sticker view's controls are hidden at the start of any touch on this image.
            this.stickerView.setControlsVisible(false);
            this.stickerView.refresh();
        }
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // The snapshot is taken at first touch so that drag offsets are measured from
                // where the finger landed.
                this.savedMatrix.set(this.currentMatrix);
                this.startPoint.set(motionEvent.getX(), motionEvent.getY());
                this.touchMode = 1;
                this.lastValues = null;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger returns to idle, so a finger left on screen does not drag
                // until a new DOWN arrives.
                this.touchMode = 0;
                this.lastValues = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.touchMode != 1) {
                    if (this.touchMode != 2) {
                        break;
                    } else {
                        if (motionEvent.getPointerCount() == 2) {
                            float spacing = calculateSpacing(motionEvent);
                            this.currentMatrix.set(this.savedMatrix);
                            // Scaling applies only once the fingers are more than 50 pixels apart.
                            // With oldDist at 100 and a current spacing of 150, the image scales
                            // by 1.5.
                            if (spacing > 50.0f) {
                                float scale = spacing / this.oldDist;
                                this.currentMatrix.postScale(scale, scale, this.midPoint.x, this.midPoint.y);
                            }
                            if (this.lastValues != null) {
                                this.rotation = calculateRotation(motionEvent);
                                // The rotation is the change since the second finger landed,
                                // applied around the view's measured centre; going from 10 degrees
                                // to 40 degrees turns the image by 30.
                                this.currentMatrix.postRotate(this.rotation - this.startRotation, imageView.getMeasuredWidth() / 2, imageView.getMeasuredHeight() / 2);
                                break;
                            }
                        }
                        break;
                    }
                } else {
                    // For a drag, the offset from the first-touch point is applied to the
                    // snapshot; moving from (100, 100) to (130, 90) translates by (30, -10).
                    this.currentMatrix.set(this.savedMatrix);
                    this.currentMatrix.postTranslate(motionEvent.getX() - this.startPoint.x, motionEvent.getY() - this.startPoint.y);
                    break;
                }
            // When a second finger goes down, the start spacing, midpoint and angle are recorded
            // and the matrix is snapshotted, so pinch changes are measured from here.
            case MotionEvent.ACTION_POINTER_DOWN:
                this.oldDist = calculateSpacing(motionEvent);
                this.savedMatrix.set(this.currentMatrix);
                calculateMidPoint(this.midPoint, motionEvent);
                this.touchMode = 2;
                this.lastValues = new float[4];
                this.lastValues[0] = motionEvent.getX(0);
                this.lastValues[1] = motionEvent.getX(1);
                this.lastValues[2] = motionEvent.getY(0);
                this.lastValues[3] = motionEvent.getY(1);
                this.startRotation = calculateRotation(motionEvent);
                break;
        }
        // The matrix is applied after every event, including events that changed nothing.
        imageView.setImageMatrix(this.currentMatrix);
        // Always returns true so that the view keeps receiving the rest of the gesture.
        return true;
    }
}
