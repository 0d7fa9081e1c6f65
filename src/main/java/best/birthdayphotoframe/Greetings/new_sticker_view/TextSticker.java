package best.birthdayphotoframe.Greetings.new_sticker_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

/**
 * A sticker that shows text, possibly on several lines, in its own typeface, colour or shader,
 * shadow and alignment. resizeText() sizes it to the text.
 */
public class TextSticker extends Sticker {
    private static final int PADDING = 8;
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private CharSequence text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private StaticLayout layout;
    private int width;
    private int height;

    public TextSticker(Context context) {
        paint.setColor(Color.BLACK);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 32,
                context.getResources().getDisplayMetrics()));
        resizeText();
    }

    public void setText(CharSequence text) {
        this.text = text == null ? "" : text;
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    public void setTextColor(int color) {
        paint.setColor(color);
    }

    public void setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
    }

    public void setShader(Shader shader) {
        paint.setShader(shader);
    }

    public void setShadowLayer(float radius, float dx, float dy, int color) {
        paint.setShadowLayer(radius, dx, dy, color);
    }

    /**
     * Measures the text with the current paint and sizes the sticker so it fits the widest line
     * and every line, plus a small padding.
     */
    public void resizeText() {
        float widest = 0;
        for (String line : text.toString().split("\n", -1)) {
            widest = Math.max(widest, paint.measureText(line));
        }
        int textWidth = Math.max(1, (int) Math.ceil(widest));
        layout = new StaticLayout(text, paint, textWidth, alignment, 1.0f, 0.0f, false);
        width = textWidth + 2 * PADDING;
        height = layout.getHeight() + 2 * PADDING;
    }

    @Override
    int getWidth() {
        return width;
    }

    @Override
    int getHeight() {
        return height;
    }

    @Override
    void drawContent(Canvas canvas) {
        canvas.translate(PADDING, PADDING);
        layout.draw(canvas);
    }
}
