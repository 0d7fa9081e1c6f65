/*
 * Takes the sticker's size from the bitmap's pixel dimensions and draws the bitmap at the origin.
 * Sticker.draw has already applied the sticker's matrix by then, so moving, scaling and rotation
 * all come from that matrix.
 */
package best.birthdayphotoframe.Greetings.new_sticker_view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A sticker that shows a bitmap (a picture sticker or a photo).
 */
public class BitmapSticker extends Sticker {
    private final Bitmap bitmap;
    /**
     * Filtering smooths the bitmap whenever the matrix scales or rotates it.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public BitmapSticker(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    int getWidth() {
        return bitmap.getWidth();
    }

    @Override
    int getHeight() {
        return bitmap.getHeight();
    }

    @Override
    void drawContent(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, paint);
    }
}
