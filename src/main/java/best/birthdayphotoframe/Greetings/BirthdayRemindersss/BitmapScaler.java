package best.birthdayphotoframe.Greetings.BirthdayRemindersss;

import android.graphics.Bitmap;

/**
 * Scales bitmaps to a given width, keeping the aspect ratio.
 */
public class BitmapScaler
{
    public static Bitmap scaleBitmap(Bitmap bitmap, int width)
    {
        int height = Math.round((float) bitmap.getHeight() * width / bitmap.getWidth());
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
