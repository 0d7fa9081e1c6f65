/*
 * End-to-end Robolectric test of saving a quote picture. SecondClass's save leaves the captured
 * picture in the static SecondClass.savedBitmap and starts StickerClass, which the test then
 * builds from that same intent. In StickerClass a sticker is added through StickerActivity's
 * result. StickerClass's save writes a PNG into TestSupport.savedImages() and hands the path to
 * ShareActivity in the uripath extra. setUp grants the external storage write permission before
 * any screen starts.
 */
package best.birthdayphotoframe.Greetings.Birthdayquotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import best.birthdayphotoframe.Greetings.R;
import best.birthdayphotoframe.Greetings.ShareActivity;
import best.birthdayphotoframe.Greetings.SplashScreen;
import best.birthdayphotoframe.Greetings.TestSupport;
import best.birthdayphotoframe.Greetings.StickerActivity;
import best.birthdayphotoframe.Greetings.new_sticker_view.StickerView;

/**
 * SecondClass's save captures the picture and opens StickerClass, where a sticker is added
 * and save writes the PNG and opens ShareActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class QuoteSaveTest {

    @Before
    public void setUp() throws Exception {
        // Without an ad loaded, SecondClass goes straight on.
        TestSupport.startApp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void saveAddsAStickerAndWritesThePictureForSharing() {
        SecondClass second = QuoteEditTest.openQuote(1);
        second.findViewById(R.id.save).performClick();
        // The captured picture is left in this static field for the next screen.
        assertNotNull(SecondClass.savedBitmap);
        Intent next = shadowOf(second).getNextStartedActivity();
        assertEquals(StickerClass.class.getName(), next.getComponent().getClassName());
        // The process was restarted on this screen, so the splash made no ad object.
        SplashScreen.interstitialAdHolder = null;
        // Save must still start StickerClass when interstitialAdHolder is null.
        second.findViewById(R.id.save).performClick();
        assertEquals(StickerClass.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());

        StickerClass stickers = Robolectric.buildActivity(StickerClass.class, next).setup().get();
        stickers.findViewById(R.id.sticker_add).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(stickers).getNextStartedActivityForResult();
        assertEquals(StickerActivity.class.getName(), pick.intent.getComponent().getClassName());
        // Returning position 4 from StickerActivity adds exactly one sticker to the view.
        shadowOf(stickers).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("position", 4));
        StickerView stickerView = stickers.findViewById(R.id.sticker_view);
        assertEquals(1, stickerView.stickers.size());

        stickers.findViewById(R.id.sticker_save).performClick();
        Intent share = shadowOf(stickers).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("uripath"));
        // The PNG lands directly in savedImages and is not empty.
        assertEquals(TestSupport.savedImages(), saved.getParentFile());
        assertTrue(saved.getName().endsWith(".png"));
        assertTrue(saved.length() > 0);

        // ShareActivity must start from that intent without throwing; idle then runs its queued
        // work.
        Robolectric.buildActivity(ShareActivity.class, share).setup();
        TestSupport.idle(1000);
    }
}
