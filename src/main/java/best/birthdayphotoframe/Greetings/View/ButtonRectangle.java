/*
 * A rectangular ripple button whose label, built from android:text, android:textColor and
 * android:textSize, carries a camera icon on its left. initView fixes the minimum size and
 * background drawable before RippleButton's own initView runs. setAttributes builds the label and
 * reads the ripple speed, and onDraw paints the background bitmap inset while rippleRadius is not
 * -1.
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

public class ButtonRectangle extends RippleButton {

    TextView label;

    public ButtonRectangle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * The source rectangle drops 6dp from the bitmap's right and 7dp from its bottom. The
     * destination is inset 6dp on the left, top and right and 7dp at the bottom. If dpToPx gives
     * 12 and 14 on a 200x100 view, source (0,0,188,86) is scaled into destination (12,12,188,86).
     */
    private void drawBackground(Canvas canvas) {
        Rect backgroundRectSrc = new Rect(0, 0, getWidth() - DimensionUtil.dpToPx(6.0F, getResources()), getHeight() - DimensionUtil.dpToPx(7.0F, getResources()));
        Rect backgroundRectDst = new Rect(DimensionUtil.dpToPx(6.0F, getResources()), DimensionUtil.dpToPx(6.0F, getResources()), getWidth() - DimensionUtil.dpToPx(6.0F, getResources()), getHeight() - DimensionUtil.dpToPx(7.0F, getResources()));
        canvas.drawBitmap(getBackgroundBitmap(), backgroundRectSrc, backgroundRectDst, null);
    }

    @Override
    protected void initView() {
        // Assigned before super.initView() so that call runs with these values.
        minWidth = 80;
        minHeight = 36;
        backgroundResource = R.drawable.background_button_rectangle;
        super.initView();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (rippleRadius != -1) {
            drawBackground(canvas);
            // Invalidating inside onDraw keeps frames coming until rippleRadius returns to -1.
            invalidate();
        }
    }

    @Override
    protected void setAttributes(AttributeSet attrs) {
        int backgroundResId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "background", -1);
        // A resource reference is resolved as a color. Otherwise a literal color value is used,
        // and backgroundResource keeps that value, or -1 when the attribute is missing.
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
        // A string resource takes precedence over literal text.
        if (textResId != -1) {
            text = getResources().getString(textResId);
        } else {
            text = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
        }

        // Without text no label is created and label stays null.
        if (text != null) {

            label = new TextView(getContext());
            label.setText(text);
            label.setTextSize(14);
            label.setTextColor(Color.WHITE);
            label.setTypeface(null, Typeface.BOLD);
            label.setGravity(Gravity.CENTER);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            label.setLayoutParams(params);
            addView(label);

            int textColorResId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "textColor", -1);
            if (textColorResId != -1) {
                label.setTextColor(getResources().getColor(textColorResId));
            } else {
                textColorResId = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textColor", -1);
                if (textColorResId != -1) {
                    label.setTextColor(textColorResId);
                }
            }
            // obtainStyledAttributes converts any unit to pixels. -1 marks an absent size, in
            // which case the 14sp default set above stays.
            int[] textSizeAttr = new int[]{android.R.attr.textSize};
            TypedArray ta = getContext().obtainStyledAttributes(attrs, textSizeAttr);
            float textSize = ta.getDimension(0, -1);
            ta.recycle();

            if (textSize != -1) {
                label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
            // Drawn at its intrinsic size to the left of the text.
            Drawable icon = getResources().getDrawable(R.drawable.cam_new);
            label.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        }
        // Read from the app namespace; the default is 6dp converted to pixels.
        rippleSpeed = attrs.getAttributeFloatValue("http://schemas.android.com/apk/res-auto", "rippleSpeed", DimensionUtil.dpToPx(6.0F, getResources()));
    }
}
