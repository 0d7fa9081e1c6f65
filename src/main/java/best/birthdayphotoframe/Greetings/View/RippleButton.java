package best.birthdayphotoframe.Greetings.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Base of ButtonRectangle and ButtonRectangle2: a RelativeLayout that, when touched, draws a
 * ripple growing by rippleSpeed from the touch point and performs the click when the ripple has
 * covered the view. Subclasses set minWidth/minHeight (dp) and backgroundResource before
 * initView() and read their XML attributes in setAttributes().
 */
public abstract class RippleButton extends RelativeLayout
{
    protected int minWidth;
    protected int minHeight;
    protected int backgroundResource;
    protected float rippleSpeed = 10f;
    /**
     * -1 while no ripple is running.
     */
    protected float rippleRadius = -1;
    private float rippleX, rippleY;
    private boolean clickPending;
    private final Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap backgroundBitmap;

    public RippleButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        ripplePaint.setColor(0x55FFFFFF);
        setAttributes(attrs);
    }

    protected void initView()
    {
        setMinimumWidth(DimensionUtil.dpToPx(minWidth, getResources()));
        setMinimumHeight(DimensionUtil.dpToPx(minHeight, getResources()));
        setWillNotDraw(false);
        setClickable(true);
    }

    protected abstract void setAttributes(AttributeSet attrs);

    /**
     * backgroundResource drawn into a bitmap of the view's size.
     */
    public Bitmap getBackgroundBitmap()
    {
        int width = Math.max(getWidth(), 1);
        int height = Math.max(getHeight(), 1);
        if (backgroundBitmap == null || backgroundBitmap.getWidth() != width || backgroundBitmap.getHeight() != height) {
            backgroundBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Drawable drawable = getResources().getDrawable(backgroundResource);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(new Canvas(backgroundBitmap));
        }
        return backgroundBitmap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                rippleX = event.getX();
                rippleY = event.getY();
                rippleRadius = 1;
                clickPending = false;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (event.getX() >= 0 && event.getX() <= getWidth() && event.getY() >= 0 && event.getY() <= getHeight()) {
                    clickPending = true;
                } else {
                    rippleRadius = -1;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                rippleRadius = -1;
                invalidate();
                break;
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        super.dispatchDraw(canvas);
        if (rippleRadius == -1) {
            return;
        }
        canvas.drawCircle(rippleX, rippleY, rippleRadius, ripplePaint);
        if (rippleRadius < Math.hypot(getWidth(), getHeight())) {
            rippleRadius += rippleSpeed;
            invalidate();
        } else if (clickPending) {
            // A full ripple after the finger was lifted ends it and clicks.
            rippleRadius = -1;
            clickPending = false;
            invalidate();
            performClick();
        }
    }
}
