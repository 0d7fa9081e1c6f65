/*
 * Draws a 270-degree arc inset within its bounds, with its start angle driven by the drawable's
 * level. Every level change triggers a redraw, so a host that animates the level makes the arc
 * spin. Stroke width and arc box are worked out afresh in each draw from the current bounds.
 */
package best.birthdayphotoframe.Greetings.loading;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A spinning arc. As a ProgressBar's indeterminate drawable it is animated through its level
 * (0 to 10000 per cycle), which turns the arc twice.
 */
public class LoadingDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();

    public LoadingDrawable() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(0xFFE91E63);
    }

    @Override
    public void draw(Canvas canvas) {
        // The stroke is a tenth of the shorter side, and the box is inset by it so the thick line
        // stays inside. For 100x80 bounds the stroke is 8 and the arc box is 84x64.
        float stroke = Math.min(getBounds().width(), getBounds().height()) / 10f;
        paint.setStrokeWidth(stroke);
        arcBounds.set(getBounds());
        arcBounds.inset(stroke, stroke);
        // Level 5000 starts the arc at 360 degrees; level 10000 starts it at 720.
        canvas.drawArc(arcBounds, getLevel() * 720f / 10000f, 270f, false, paint);
    }

    @Override
    protected boolean onLevelChange(int level) {
        // Without this invalidation the new level would not be drawn.
        invalidateSelf();
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // The arc leaves most pixels clear.
        return PixelFormat.TRANSLUCENT;
    }
}
