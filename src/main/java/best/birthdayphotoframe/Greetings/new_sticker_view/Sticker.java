package best.birthdayphotoframe.Greetings.new_sticker_view;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * Base of the items a StickerView shows: each one has a size, an id and its own Matrix, through
 * which it draws itself and which the view changes to move, scale and rotate it.
 */
public abstract class Sticker {
    final Matrix matrix = new Matrix();
    private int stickerId;

    public void setStickerId(int stickerId) {
        this.stickerId = stickerId;
    }

    public int getStickerId() {
        return stickerId;
    }

    /** Width of the sticker before its matrix is applied. */
    abstract int getWidth();

    /** Height of the sticker before its matrix is applied. */
    abstract int getHeight();

    /** Draws the sticker at the origin; the canvas already holds the sticker's matrix. */
    abstract void drawContent(Canvas canvas);

    void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        drawContent(canvas);
        canvas.restore();
    }

    /** The sticker's corners as placed on the view: x0,y0 .. x3,y3, clockwise from top left. */
    float[] getCorners() {
        float[] pts = {0, 0, getWidth(), 0, getWidth(), getHeight(), 0, getHeight()};
        matrix.mapPoints(pts);
        return pts;
    }

    /** The box round the sticker as placed on the view. */
    RectF getBounds() {
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        matrix.mapRect(rect);
        return rect;
    }

    /** Whether the view point (x, y) falls on the sticker. */
    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] pt = {x, y};
        inverse.mapPoints(pt);
        return pt[0] >= 0 && pt[0] <= getWidth() && pt[1] >= 0 && pt[1] <= getHeight();
    }
}
