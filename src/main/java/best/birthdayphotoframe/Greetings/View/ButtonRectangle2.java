/*
 * The same rectangular ripple button as ButtonRectangle, except that its label carries a gallery
 * icon and the inset background is drawn directly in onDraw. initView sets the minimum size and
 * background drawable ahead of RippleButton's initView. setAttributes resolves the background,
 * text, text color and text size from the layout attributes and builds a centered label.
 */
package best.birthdayphotoframe.Greetings.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import best.birthdayphotoframe.Greetings.R;

public class ButtonRectangle2 extends RippleButton {

    TextView label;

    public ButtonRectangle2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Runs from the constructor after super(context, attrs); the fields are set before
     * super.initView() so it runs with them.
     */
    protected void initView() {

        minWidth = 80;
        minHeight = 36;
        backgroundResource = R.drawable.background_button_rectangle;
        super.initView();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        Rect backgroundRectSrc;
        Rect backgroundRectDst;
        // Runs only while rippleRadius differs from -1. The source is cut 6dp short on the right
        // and 7dp at the bottom, and the destination is inset by the same amounts plus 6dp on the
        // left and top, so the bitmap is drawn scaled into that margin.
        if (rippleRadius != -1) {
            backgroundRectSrc = new Rect(0, 0, getWidth() - DimensionUtil.dpToPx(6.0F, getResources()), getHeight() - DimensionUtil.dpToPx(7.0F, getResources()));
            backgroundRectDst = new Rect(DimensionUtil.dpToPx(6.0F, getResources()), DimensionUtil.dpToPx(6.0F, getResources()), getWidth() - DimensionUtil.dpToPx(6.0F, getResources()), getHeight() - DimensionUtil.dpToPx(7.0F, getResources()));
            canvas.drawBitmap(getBackgroundBitmap(), backgroundRectSrc, backgroundRectDst, null);
            // Requests another frame, so drawing repeats until rippleRadius is -1 again.
            invalidate();
        }
    }

    @Override
    protected void setAttributes(AttributeSet attrs) {
        // A color resource wins. A literal color is applied directly and also stored in
        // backgroundResource, which becomes -1 when the attribute is missing.
        int backgroundResId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "background", -1);
        if (backgroundResId != -1) {
            setBackgroundColor(getResources().getColor(backgroundResId));
        } else {
            backgroundResource = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "background", -1);
            if (backgroundResource != -1) {
                setBackgroundColor(backgroundResource);
            }
        }

        String text;
        int textResId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", -1);
        if (textResId != -1) {
            text = getResources().getString(textResId);
        } else {
            text = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
        }

        // No text attribute means no label view, and label stays null.
        if (text != null) {

            label = new TextView(getContext());
            label.setText(text);

            // White, 14sp, bold and centered are defaults, overridden below when the attributes
            // give a color or size.
            label.setTextColor(Color.WHITE);
            label.setTextSize(14);
            label.setGravity(Gravity.CENTER);
            label.setTypeface(null, Typeface.BOLD);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            label.setLayoutParams(params);

            addView(label);

            // A color resource is tried first, then a literal color; with neither, the label stays
            // white.
            int textColorResId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "textColor", -1);
            if (textColorResId != -1) {
                label.setTextColor(getResources().getColor(textColorResId));

            } else {

                textColorResId = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textColor", -1);
                if (textColorResId != -1) {
                    label.setTextColor(textColorResId);
                }
            }

            int[] textSizeAttr = new int[]{android.R.attr.textSize};
            // The TypedArray resolves the dimension to pixels and is recycled right after; -1
            // means no size was given.
            TypedArray ta = getContext().obtainStyledAttributes(attrs, textSizeAttr);
            float textSize = ta.getDimension(0, -1);
            ta.recycle();

            if (textSize != -1) {
                // COMPLEX_UNIT_PX because the value is already in pixels.
                label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }

            // The icon is drawn at its intrinsic size to the left of the text.
            Drawable icon = getResources().getDrawable(R.drawable.gal_new);

            label.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);

        }

        // rippleSpeed from the app namespace; the default is 6dp converted to pixels.
        rippleSpeed = attrs.getAttributeFloatValue("http://schemas.android.com/apk/res-auto", "rippleSpeed", DimensionUtil.dpToPx(6.0F, getResources()));
    }
}
