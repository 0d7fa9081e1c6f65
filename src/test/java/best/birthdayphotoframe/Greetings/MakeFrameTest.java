/*
 * Drives the shaped-photo flow from start to end: the greeting editor, the picker result, the
 * MakeFrame screen built from the intent the editor starts, and the result handed back to the
 * editor. The static MakeFrame.resultBitmap carries the trimmed picture between the screens, and
 * the editor is expected to clear it after it takes a sticker. The Cancel and Back tests seed that
 * bitmap to show it is not reused. pickPhoto must run before handBack, because it records the
 * request intent the result is matched against. NATIVE graphics mode gives bitmaps real pixels, so
 * sameAs can compare them.
 */
package best.birthdayphotoframe.Greetings;

import static best.birthdayphotoframe.Greetings.TestSupport.PHOTO_URI;
import static best.birthdayphotoframe.Greetings.TestSupport.STORAGE;
import static best.birthdayphotoframe.Greetings.TestSupport.idle;
import static best.birthdayphotoframe.Greetings.TestSupport.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Shaped photo: Grettings1's photo button, the gallery, MakeFrame's masks and frames, and the
 * trimmed result coming back as a sticker (or nothing, on Cancel and Back).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MakeFrameTest {
    private Application app;
    private Grettings1 editor;
    /**
     * Set by pickPhoto and read by handBack; receiveResult needs the same intent that was started
     * for a result.
     */
    private Intent makeFrameRequest;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestSupport.startApp();
        shadowOf(app).grantPermissions(STORAGE);
        TestSupport.setUpGallery();
        // "square" = "greet" is the extra the home menu sends for its greeting option; imagepos 0
        // is passed along with it.
        Intent greet = new Intent(app, Grettings1.class).putExtra("square", "greet").putExtra("imagepos", 0);
        editor = Robolectric.buildActivity(Grettings1.class, greet).setup().get();
    }

    /** Taps the photo button, picks the test photo in the "gallery" and builds the MakeFrame it opens. */
    private MakeFrame pickPhoto() {
        editor.findViewById(R.id.photo).performClick();
        // Idling 1000 ms lets the click's work run, so the pick request has been started before it
        // is read.
        idle(1000);
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Returning PHOTO_URI as the pick result makes the editor start MakeFrame; the gallery
        // provider registered in setUp serves its bytes.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(PHOTO_URI));
        ShadowActivity.IntentForResult shape = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(MakeFrame.class.getName(), shape.intent.getComponent().getClassName());
        makeFrameRequest = shape.intent;
        return Robolectric.buildActivity(MakeFrame.class, shape.intent).setup().get();
    }

    /**
     * Assumes the ImageView holds a BitmapDrawable; any other drawable type throws
     * ClassCastException.
     */
    private static Bitmap shown(Activity activity, int id) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
    }

    /**
     * The result is passed on by hand, with null data, so the editor has to take the picture from
     * MakeFrame.resultBitmap.
     */
    private void handBack(MakeFrame maker) {
        assertTrue(maker.isFinishing());
        shadowOf(editor).receiveResult(makeFrameRequest, shadowOf(maker).getResultCode(), null);
    }

    @Test
    public void photoGoesUnderAShapeAndComesBackTrimmedAsASticker() throws Exception {
        MakeFrame maker = pickPhoto();
        // The test photo is 400 pixels tall, so this checks that the picked image is shown at its
        // full height.
        assertEquals(400, shown(maker, R.id.main_image).getHeight());
        // The expected mask is rebuilt with the activity's own makeMaskBitmap, so this checks
        // which mask is shown, not how masks are made.
        Bitmap firstMask = maker.makeMaskBitmap(BitmapFactory.decodeResource(app.getResources(), R.drawable.gmask1));
        assertTrue(firstMask.sameAs(shown(maker, R.id.mask_image)));
        Bitmap firstFrame = shown(maker, R.id.frame_image);

        // Row position 2 is the third row, which matches gmask3 below; the frame image must change
        // along with the mask.
        tapRow((RecyclerView) maker.findViewById(R.id.masks_recycler), 2);
        Bitmap thirdMask = maker.makeMaskBitmap(BitmapFactory.decodeResource(app.getResources(), R.drawable.gmask3));
        assertTrue(thirdMask.sameAs(shown(maker, R.id.mask_image)));
        assertFalse(firstFrame.sameAs(shown(maker, R.id.frame_image)));

        maker.findViewById(R.id.ok_mask).performClick();
        idle(1000);
        Dialog hud = ShadowDialog.getLatestDialog();
        assertTrue(hud.isShowing());
        // Thread.sleep lets work outside the looper move on, while idle runs whatever it posts
        // back; after at most 200 rounds of 50 ms (about 10 s) the checks below run anyway.
        for (int i = 0; i < 200 && !maker.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(hud.isShowing());
        assertEquals(Activity.RESULT_OK, shadowOf(maker).getResultCode());
        Bitmap result = MakeFrame.resultBitmap;
        // Trimmed from the screen-sized composition down to the shape and its frame.
        assertTrue(result.getWidth() > 0 && result.getWidth() <= maker.screenHeight / 2);
        assertTrue(result.getHeight() > 0 && result.getHeight() <= maker.screenHeight / 2);

        // After the hand-back the editor holds exactly one sticker and has cleared the static
        // result, so a later shape can't pick it up again.
        handBack(maker);
        assertEquals(1, editor.bottomStickerView.stickers.size());
        assertNull(MakeFrame.resultBitmap);
    }

    @Test
    public void cancelAndBackAddNothing() {
        MakeFrame maker = pickPhoto();
        // A result left over from an earlier shape must not come back.
        MakeFrame.resultBitmap = Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888);
        // Cancel finishes MakeFrame even though a stale resultBitmap is set; the editor must
        // ignore that bitmap.
        maker.findViewById(R.id.cancel_mask).performClick();
        idle(1000);
        handBack(maker);

        maker = pickPhoto();
        MakeFrame.resultBitmap = Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888);
        // Back is checked on a fresh MakeFrame; onBackPressed needs no idle, because handBack
        // checks isFinishing at once.
        maker.onBackPressed();
        handBack(maker);
        // Zero stickers after both hand-backs shows that neither seeded 5x5 bitmap was added.
        assertEquals(0, editor.bottomStickerView.stickers.size());
    }

    @Test
    public void trimKeepsExactlyTheNonEmptyArea() {
        // Trace: pixels x 2..4 and y 4..5 are set on a transparent 10x10 bitmap, so the bounding
        // box is 3 wide (4-2+1) and 2 tall (5-4+1), and every kept pixel is black.
        Bitmap picture = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        for (int x = 2; x <= 4; x++) {
            for (int y = 4; y <= 5; y++) {
                // Opaque black is content too: only fully zero pixels are empty.
                picture.setPixel(x, y, Color.BLACK);
            }
        }
        Bitmap trimmed = MakeFrame.trimTransparentBorders(picture);
        assertEquals(3, trimmed.getWidth());
        assertEquals(2, trimmed.getHeight());
        for (int x = 0; x < 3; x++) {
            for (int y = 0; y < 2; y++) {
                assertEquals(Color.BLACK, trimmed.getPixel(x, y));
            }
        }
    }
}
