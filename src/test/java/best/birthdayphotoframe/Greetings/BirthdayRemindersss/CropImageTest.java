/*
 * Robolectric tests of CropImage driven by the extras the app sends: image-path, scale and an
 * aspect, with outputX and outputY added only when given. Each picture is written with writeImage
 * and read back after the button click. Save must overwrite the source with the crop, while
 * Discard must leave the file untouched and return RESULT_CANCELED.
 */
package best.birthdayphotoframe.Greetings.BirthdayRemindersss;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import best.birthdayphotoframe.Greetings.R;
import best.birthdayphotoframe.Greetings.cropp.CropImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * CropImage as SplFramesSelection2 starts it (no outputs, so no scaling): the largest centred
 * area of the asked aspect; Cancel changes nothing. (NewBirthday's scaled crop is in
 * AddBirthdayTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class CropImageTest
{
    /**
     * Null outputs leave outputX and outputY out of the intent entirely, which is the unscaled
     * case.
     */
    private CropImage crop(File image, int aspectX, int aspectY, Integer outputX, Integer outputY)
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropImage.class);
        intent.putExtra("image-path", image.getPath());
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        if (outputX != null) {
            intent.putExtra("outputX", outputX);
            intent.putExtra("outputY", outputY);
        }
        return Robolectric.buildActivity(CropImage.class, intent).setup().get();
    }

    private File image(String name, int width, int height, int band) throws Exception
    {
        return ReminderTestSupport.writeImage(new File(RuntimeEnvironment.getApplication().getFilesDir(), name), width, height, band);
    }

    @Test
    public void saveWritesTheLargestCentredAreaOfTheAspect() throws Exception
    {
        // 400x200 with 140 px green bands: a 3:5 area is 120x200 and lies in the red middle.
        File wide = image("wide.png", 400, 200, 140);
        // Worked example: the height of 200 limits a 3:5 area to a width of 200*3/5 = 120.
        // Centred, it starts at (400-120)/2 = 140 and ends at 259, which is exactly the red middle
        // between the two 140 px bands.
        CropImage screen = crop(wide, 3, 5, null, null);
        screen.findViewById(R.id.save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The result carries the source path, since the crop is written back to the same file.
        assertEquals(wide.getPath(), shadowOf(screen).getResultIntent().getStringExtra("image-path"));
        Bitmap saved = BitmapFactory.decodeFile(wide.getPath());
        assertEquals(120, saved.getWidth());
        assertEquals(200, saved.getHeight());
        assertEquals(Color.RED, saved.getPixel(0, 0));
        assertEquals(Color.RED, saved.getPixel(119, 199));

        // A tall picture is cut in height.
        File tall = image("tall.png", 200, 400, 0);
        // A 1:1 crop of a 200x400 picture keeps the width of 200, so the height is cut from 400 to
        // 200.
        crop(tall, 1, 1, null, null).findViewById(R.id.save).performClick();
        assertEquals(200, BitmapFactory.decodeFile(tall.getPath()).getHeight());
    }

    @Test
    public void cancelLeavesTheImageAndReturnsCanceled() throws Exception
    {
        File picture = image("keep.png", 400, 200, 100);
        long length = picture.length();
        // Outputs of 320x320 are given here, yet Discard must neither crop nor scale the file.
        CropImage screen = crop(picture, 1, 1, 320, 320);
        screen.findViewById(R.id.discard).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        // The unchanged byte length and the width of 400 show the file was not rewritten.
        assertEquals(length, picture.length());
        assertEquals(400, BitmapFactory.decodeFile(picture.getPath()).getWidth());
    }
}
