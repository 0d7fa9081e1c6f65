/*
 * A RelativeLayout that redraws itself every frame while a view animation runs. On setEnabled it
 * switches its background between enabledColor and a light grey.
 */
package best.birthdayphotoframe.Greetings.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AnimatedLayout extends RelativeLayout {

    final int disabledColor = Color.parseColor("#E2E2E2");
    public boolean highlighted = false;
    /**
     * Never assigned here, so it is 0, which is fully transparent, unless code elsewhere in the
     * package sets it.
     */
    int enabledColor;
    boolean animating = false;

    public AnimatedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);


    }

    @Override
    protected void onAnimationEnd() {
        super.onAnimationEnd();
        animating = false;
    }

    @Override
    protected void onAnimationStart() {
        super.onAnimationStart();
        animating = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (animating) {
            // Calling invalidate from onDraw schedules another draw, and this repeats until
            // onAnimationEnd clears the flag.
            invalidate();
        }

    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setBackgroundColor(enabled ? enabledColor : disabledColor);
        invalidate();
    }


}
