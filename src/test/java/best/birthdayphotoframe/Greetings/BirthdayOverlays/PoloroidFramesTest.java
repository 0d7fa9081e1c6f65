/*
 * Robolectric tests of the PoloroidFrames overlay editor along two entry paths. The first runs
 * SplFramesSelection2's overlay list: a tap on row 4 asks for a gallery pick, the pick goes to
 * CropImage with a 3:5 aspect, and the crop result makes the selection screen start the editor.
 * The editor must show SplFramesSelection2.croppedBitmap under overlay_ic10, switch overlays from
 * its own list, then save and share before finishing. The second starts the editor as ViewBirthday
 * does, with ViewBirthday.photoBitmap and a name. It checks the first overlay and the name
 * sticker, then the storage request that comes before saving.
 */
package best.birthdayphotoframe.Greetings.BirthdayOverlays;

import static best.birthdayphotoframe.Greetings.TestSupport.PHOTO_URI;
import static best.birthdayphotoframe.Greetings.TestSupport.STORAGE;
import static best.birthdayphotoframe.Greetings.TestSupport.click;
import static best.birthdayphotoframe.Greetings.TestSupport.idle;
import static best.birthdayphotoframe.Greetings.TestSupport.tapRow;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import best.birthdayphotoframe.Greetings.BirthdayRemindersss.ViewBirthday;
import best.birthdayphotoframe.Greetings.TestSupport;
import best.birthdayphotoframe.Greetings.R;
import best.birthdayphotoframe.Greetings.ShareActivity;
import best.birthdayphotoframe.Greetings.SplFramesSelection2;
import best.birthdayphotoframe.Greetings.cropp.CropImage;
import best.birthdayphotoframe.Greetings.new_sticker_view.TextSticker;

/**
 * Overlays: pick an overlay, a photo and its 3:5 crop, see it under the overlay, change the
 * overlay, save and share; and the person's photo and name from ViewBirthday.
 */
@RunWith(RobolectricTestRunner.class)
public class PoloroidFramesTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestSupport.startApp();
    }

    /**
     * Assumes the view holds a BitmapDrawable; any other drawable makes the cast throw and the
     * test fail.
     */
    private static Bitmap shown(Activity activity, int id) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
    }

    private static int overlayOf(Activity editor) {
        // Robolectric's drawable shadow records the resource id a drawable was loaded from, which
        // identifies the overlay without comparing pixels.
        return shadowOf(((ImageView) editor.findViewById(R.id.frame_img)).getDrawable()).getCreatedFromResId();
    }

    private static File savedFileOf(Intent share) {
        // Fails unless the intent targets ShareActivity, then turns its uripath extra into a File.
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        return new File(share.getStringExtra("uripath"));
    }

    @Test
    public void overlayTapCropsAPhotoShowsItUnderThatOverlayAndSharesIt() {
        // Storage is granted before anything starts here; the second test covers saving without
        // it.
        shadowOf(app).grantPermissions(STORAGE);
        TestSupport.setUpGallery();
        Intent list = new Intent(app, SplFramesSelection2.class).putExtra("square", "overlay");
        SplFramesSelection2 selection = Robolectric.buildActivity(SplFramesSelection2.class, list).setup().get();
        // Row 4 is the overlay checked later as overlay_ic10.
        tapRow((RecyclerView) selection.findViewById(R.id.recyclerView), 4);
        ShadowActivity.IntentForResult pick = shadowOf(selection).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The pick is answered with PHOTO_URI as its data, as a gallery app would answer.
        shadowOf(selection).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(PHOTO_URI));

        ShadowActivity.IntentForResult crop = shadowOf(selection).getNextStartedActivityForResult();
        assertEquals(CropImage.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(3, crop.intent.getIntExtra("aspectX", 0));
        assertEquals(5, crop.intent.getIntExtra("aspectY", 0));
        // CropImage is built from the intent the selection screen sent, so it sees the aspect
        // extras just checked. Its save click sets the result that is fed back on the next line.
        CropImage cropper = Robolectric.buildActivity(CropImage.class, crop.intent).setup().get();
        cropper.findViewById(R.id.save).performClick();
        shadowOf(selection).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        // After the crop result the selection screen starts the editor with a plain start, not for
        // a result.
        Intent open = shadowOf(selection).getNextStartedActivity();
        PoloroidFrames editor = Robolectric.buildActivity(PoloroidFrames.class, open).setup().get();
        // Lets work the editor posted during setup run before its views are read.
        idle(100);
        Bitmap photo = shown(editor, R.id.img_view);
        assertSame(SplFramesSelection2.croppedBitmap, photo);
        assertEquals(R.drawable.overlay_ic10, overlayOf(editor));
        View picture = editor.findViewById(R.id.capturelayout);
        // The capture layout keeps the crop's shape: 3/5 = 0.6, allowed to differ by up to 0.01.
        assertEquals(0.6, (double) picture.getWidth() / picture.getHeight(), 0.01);

        // frame_select must reveal the scroll holding the overlay list; that list's row 1 gives
        // overlay_ic2.
        click(editor, R.id.frame_select);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.scroll).getVisibility());
        tapRow((RecyclerView) editor.findViewById(R.id.greeting_recycler), 1);
        assertEquals(R.drawable.overlay_ic2, overlayOf(editor));

        // With storage granted, save goes straight to ShareActivity and finishes the editor. The
        // file must be non-empty and lie in BirthdayFrames/Savedimages.
        editor.findViewById(R.id.save_select).performClick();
        File saved = savedFileOf(shadowOf(editor).getNextStartedActivity());
        assertTrue(saved.getParent().endsWith("BirthdayFrames/Savedimages"));
        assertTrue(saved.length() > 0);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void fromViewBirthdayShowsThePersonOnTheFirstOverlayAndAsksForStorageToSave() {
        // A 30x50 bitmap, 3:5 like the crop, is set as the person's photo; assertSame then checks
        // the editor shows this very object.
        ViewBirthday.photoBitmap = Bitmap.createBitmap(30, 50, Bitmap.Config.ARGB_8888);
        // The extras ViewBirthday's overlays button sends: no position.
        Intent fromBirthday = new Intent(app, PoloroidFrames.class).putExtra("name", "Ravi").putExtra("square", "overlay");
        PoloroidFrames editor = Robolectric.buildActivity(PoloroidFrames.class, fromBirthday).setup().get();
        assertSame(ViewBirthday.photoBitmap, shown(editor, R.id.img_view));
        // With no position extra, the editor falls back to the first overlay.
        assertEquals(R.drawable.overlay_ic1, overlayOf(editor));
        // The name extra must yield exactly one sticker, and it must be a TextSticker.
        assertEquals(1, editor.stickerView.stickers.size());
        assertTrue(editor.stickerView.stickers.get(0) instanceof TextSticker);

        // Without storage granted, save must start a permission request for the STORAGE array
        // instead of sharing.
        editor.findViewById(R.id.save_select).performClick();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(editor).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(editor).getLastRequestedPermission();
        assertArrayEquals(STORAGE, request.requestedPermissions);
        shadowOf(app).grantPermissions(STORAGE);
        // The permission callback is invoked by hand with the request's own code and two granted
        // results. After it the editor must save the file and start ShareActivity.
        editor.onRequestPermissionsResult(request.requestCode, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(savedFileOf(shadowOf(editor).getNextStartedActivity()).exists());
    }
}
