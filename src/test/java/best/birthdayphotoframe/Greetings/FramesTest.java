/*
 * Drives the photo-frame screens end to end under Robolectric. SplFramesSelection2 lists ten
 * frames for the category named by its "square" extra, and a frame tap either asks for storage
 * permission or shows a camera/gallery dialog. The photo result then starts SplFrames2 or
 * SquareFrames2 with the photo path and frame position. The editor tests work on that started
 * activity: they swap frames from a strip, drag and pinch the photo, add a sticker chosen in
 * StickerActivity, and save a PNG that is handed to ShareActivity. Results of started activities
 * are fed back by hand through receiveResult, so each step runs in a fixed order.
 */
package best.birthdayphotoframe.Greetings;

import static best.birthdayphotoframe.Greetings.TestSupport.PHOTO;
import static best.birthdayphotoframe.Greetings.TestSupport.PHOTO_URI;
import static best.birthdayphotoframe.Greetings.TestSupport.STORAGE;
import static best.birthdayphotoframe.Greetings.TestSupport.click;
import static best.birthdayphotoframe.Greetings.TestSupport.idle;
import static best.birthdayphotoframe.Greetings.TestSupport.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.File;
import java.nio.file.Files;

import best.birthdayphotoframe.Greetings.new_sticker_view.BitmapSticker;
import best.birthdayphotoframe.Greetings.new_sticker_view.StickerView;

/**
 * Photo frames: choosing a frame, the photo source, the editors (frames, photo, stickers, text)
 * and saving.
 */
@RunWith(RobolectricTestRunner.class)
public class FramesTest {

    /**
     * Application context from Robolectric, set before each test and used to build intents and to
     * grant permissions on the shadow application.
     */
    private Application app;

    /**
     * Runs TestSupport's start-up and gallery set-up before every test. PHOTO_URI, which
     * galleryAnswer returns, and PHOTO, whose path the editors are expected to receive, come from
     * the same helper.
     */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestSupport.startApp();
        TestSupport.setUpGallery();
    }

    /** Drags one finger across view from (x, y) by (dx, dy). */
    private static void drag(View view, float x, float y, float dx, float dy) {
        // All four events share down time t and are 20 ms apart. The finger goes down at (x, y),
        // moves halfway, moves to the end and lifts there; for drag(capture, 50, 50, 30, 20) the
        // points are (50, 50), (65, 60) and (80, 70), with the lift at (80, 70).
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /**
     * The result a gallery pick returns: an Intent carrying only PHOTO_URI as its data.
     */
    private static Intent galleryAnswer() {
        return new Intent().setData(PHOTO_URI);
    }

    /**
     * Builds the fully set-up frame chooser; the "square" extra names the category, such as "spl",
     * "square" or "photocake".
     */
    private SplFramesSelection2 openChooser(String square) {
        return Robolectric.buildActivity(SplFramesSelection2.class,
                new Intent(app, SplFramesSelection2.class).putExtra("square", square)).setup().get();
    }

    /** Chooses frame 3 of "spl" and a photo from the gallery, and opens the editor. */
    private SplFrames2 openSplEditor() {
        // Storage permission is granted first so that the frame tap shows the photo-source dialog
        // instead of a permission request.
        shadowOf(app).grantPermissions(STORAGE);
        SplFramesSelection2 chooser = openChooser("spl");
        // Row 3 of "spl" opens with spl_greeting7, as the frame-strip test asserts.
        tapRow((RecyclerView) chooser.findViewById(R.id.recyclerView), 3);
        // greeting_icon is the gallery choice: it starts the ACTION_PICK request that is answered
        // on the next lines.
        ShadowDialog.getLatestDialog().findViewById(R.id.greeting_icon).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(chooser).getNextStartedActivityForResult();
        shadowOf(chooser).receiveResult(pick.intent, Activity.RESULT_OK, galleryAnswer());
        // The chooser starts the editor itself once it has the picked photo, so the intent is read
        // back from the shadow and built into a real activity.
        Intent editor = shadowOf(chooser).getNextStartedActivity();
        SplFrames2 activity = Robolectric.buildActivity(SplFrames2.class, editor).setup().get();
        idle(500);
        return activity;
    }

    @Test
    public void eachCategoryShowsItsTenFramesAndTitle() {
        // Each row pairs a category key with the toolbar title it must show, and every category
        // must list 10 frames in a two-column grid.
        String[][] table = {{"spl", "Special Frames"}, {"square", "Square Frames"}, {"photocake", "Photo Cakes"}};
        for (String[] row : table) {
            SplFramesSelection2 chooser = openChooser(row[0]);
            RecyclerView list = chooser.findViewById(R.id.recyclerView);
            assertEquals(row[1], ((TextView) chooser.findViewById(R.id.toolbarText1)).getText().toString());
            assertEquals(10, list.getAdapter().getItemCount());
            assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        }
    }

    @Test
    public void frameTapWithoutPermissionAsksAndGrantOpensPhotoSource() {
        SplFramesSelection2 chooser = openChooser("spl");
        tapRow((RecyclerView) chooser.findViewById(R.id.recyclerView), 2);
        // With no permission granted, the tap sends a request with code 0 for three permissions
        // and shows no photo-source dialog yet.
        ShadowActivity.PermissionsRequest request = shadowOf(chooser).getLastRequestedPermission();
        assertEquals(0, request.requestCode);
        assertEquals(3, request.requestedPermissions.length);
        assertNull(ShadowDialog.getLatestDialog());

        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // The answer is delivered by calling onRequestPermissionsResult directly with the same
        // code and names; with all three denied only the toast appears and no dialog opens.
        chooser.onRequestPermissionsResult(0, request.requestedPermissions, denied);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sorry.. Images cannot be retrieved"));
        assertNull(ShadowDialog.getLatestDialog());

        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        // With all three granted, the same callback opens the source dialog; frame_icon is the
        // camera choice and greeting_icon the gallery choice, as the later tests use them.
        chooser.onRequestPermissionsResult(0, request.requestedPermissions, granted);
        Dialog source = ShadowDialog.getLatestDialog();
        assertTrue(source.isShowing());
        assertNotNull(source.findViewById(R.id.frame_icon));
        assertNotNull(source.findViewById(R.id.greeting_icon));
    }

    @Test
    public void rationaleDialogNotNowToastsAndContinueRequests() {
        // Setting the rationale flag for the first storage permission makes the tap show the
        // explanation dialog before any permission request is sent.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        SplFramesSelection2 chooser = openChooser("square");
        RecyclerView list = chooser.findViewById(R.id.recyclerView);
        tapRow(list, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.dialogtext)).getText().toString().contains("allow this app"));
        assertNull(shadowOf(chooser).getLastRequestedPermission());
        dialog.findViewById(R.id.notnow).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sorry.. Images cannot be retrieved and captured"));

        // A second tap brings the dialog back; Continue closes it and only then sends the request
        // with code 0.
        tapRow(list, 0);
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.continue1).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, shadowOf(chooser).getLastRequestedPermission().requestCode);
    }

    @Test
    public void galleryPhotoOpensTheEditorWithTheTappedFrame() {
        shadowOf(app).grantPermissions(STORAGE);
        SplFramesSelection2 chooser = openChooser("photocake");
        tapRow((RecyclerView) chooser.findViewById(R.id.recyclerView), 4);
        Dialog source = ShadowDialog.getLatestDialog();
        source.findViewById(R.id.greeting_icon).performClick();
        assertFalse(source.isShowing());
        ShadowActivity.IntentForResult pick = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(222, pick.requestCode);

        shadowOf(chooser).receiveResult(pick.intent, Activity.RESULT_OK, galleryAnswer());
        // Request code 222 marks the gallery pick. The editor intent then carries the category,
        // the photo as PHOTO's file path rather than its URI, and the tapped position 4.
        Intent editor = shadowOf(chooser).getNextStartedActivity();
        assertEquals(SplFrames2.class.getName(), editor.getComponent().getClassName());
        assertEquals("photocake", editor.getStringExtra("square"));
        assertEquals(PHOTO.getPath(), editor.getStringExtra("imagePath"));
        assertEquals(4, editor.getIntExtra("imagepos", -1));

        SplFrames2 activity = Robolectric.buildActivity(SplFrames2.class, editor).setup().get();
        assertEquals("Cakes", ((TextView) activity.findViewById(R.id.frames_selection_button)).getText().toString());
        // Tapped position 4 of "photocake" shows photocake1, and the editor's frames button reads
        // "Cakes".
        assertEquals(R.drawable.photocake1, shadowOf(((ImageView) activity.findViewById(R.id.frame_img)).getDrawable()).getCreatedFromResId());
        assertNotNull(((ImageView) activity.findViewById(R.id.img_view)).getDrawable());
    }

    @Test
    public void cameraPhotoOpensTheSquareEditor() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        SplFramesSelection2 chooser = openChooser("square");
        tapRow((RecyclerView) chooser.findViewById(R.id.recyclerView), 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.frame_icon).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The capture intent names its output file through EXTRA_OUTPUT, a URI under the app's own
        // file provider authority.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("best.birthdayphotoframe.Greetings.fileprovider", output.getAuthority());

        // Cancelled, the camera took no picture and no editor opens: the camera is still the last
        // screen started.
        shadowOf(chooser).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(chooser).getNextStartedActivity().getAction());

        // The camera writes its picture where it was told to.
        File taken = new File(TestSupport.savedImages(), "temp_photo.jpg");
        Files.copy(PHOTO.toPath(), taken.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // RESULT_OK arrives with null data, so the chooser must find the photo in temp_photo.jpg,
        // the file it named, and not in the result intent. For "square" it then starts
        // SquareFrames2 with that path and position 1.
        shadowOf(chooser).receiveResult(capture.intent, Activity.RESULT_OK, null);
        Intent editor = shadowOf(chooser).getNextStartedActivity();
        assertEquals(SquareFrames2.class.getName(), editor.getComponent().getClassName());
        assertEquals(taken.getAbsolutePath(), editor.getStringExtra("imagePath"));
        assertEquals(1, editor.getIntExtra("imagepos", -1));

        SquareFrames2 activity = Robolectric.buildActivity(SquareFrames2.class, editor).setup().get();
        idle(500);
        assertNotNull(((ImageView) activity.findViewById(R.id.img_view)).getDrawable());
        // After layout the frame must have a non-zero width, and the capture layout must take
        // exactly the frame image's width and height.
        View capture2 = activity.findViewById(R.id.capturelayout);
        View frame = activity.findViewById(R.id.frame_img);
        assertTrue(frame.getWidth() > 0);
        assertEquals(frame.getWidth(), capture2.getWidth());
        assertEquals(frame.getHeight(), capture2.getHeight());
    }

    @Test
    public void framesButtonTogglesTheStripAndATapChangesTheFrame() {
        // SquareFrames2 is built straight from an intent with the photo path and imagepos 4, which
        // shows squreframe1; no chooser is involved.
        SquareFrames2 activity = Robolectric.buildActivity(SquareFrames2.class,
                new Intent(app, SquareFrames2.class).putExtra("imagePath", PHOTO.getPath())
                        .putExtra("imagepos", 4)).setup().get();
        View strip = activity.findViewById(R.id.scroll);
        ImageView frame = activity.findViewById(R.id.frame_img);
        assertEquals(R.drawable.squreframe1, shadowOf(frame.getDrawable()).getCreatedFromResId());
        click(activity, R.id.frame_select);
        assertEquals(View.VISIBLE, strip.getVisibility());
        // Strip row 2 switches the square frame to squreframe8.
        tapRow((RecyclerView) activity.findViewById(R.id.greeting_recycler), 2);
        assertEquals(R.drawable.squreframe8, shadowOf(frame.getDrawable()).getCreatedFromResId());
        click(activity, R.id.frame_select);
        assertEquals(View.GONE, strip.getVisibility());

        SplFrames2 spl = openSplEditor();
        strip = spl.findViewById(R.id.scroll);
        frame = spl.findViewById(R.id.frame_img);
        assertEquals(R.drawable.spl_greeting7, shadowOf(frame.getDrawable()).getCreatedFromResId());
        click(spl, R.id.frame_select);
        assertEquals(View.VISIBLE, strip.getVisibility());
        // In the spl editor strip row 0 gives spl_greeting10. The second toggle is only checked to
        // leave the strip not VISIBLE, so both GONE and INVISIBLE pass.
        tapRow((RecyclerView) spl.findViewById(R.id.greeting_recycler), 0);
        assertEquals(R.drawable.spl_greeting10, shadowOf(frame.getDrawable()).getCreatedFromResId());
        click(spl, R.id.frame_select);
        assertNotEquals(View.VISIBLE, strip.getVisibility());
    }

    @Test
    public void photoMovesAndZoomsUnderTheFingerAndGalleryReplacesIt() {
        SplFrames2 activity = openSplEditor();
        ViewGroup capture = activity.findViewById(R.id.capturelayout);
        ImageView photoView = activity.findViewById(R.id.img_view);
        // A one-finger drag by (30, 20) must leave the photo's image matrix translation at exactly
        // (30, 20).
        drag(capture, 50, 50, 30, 20);
        float[] values = new float[9];
        photoView.getImageMatrix().getValues(values);
        assertEquals(30f, values[Matrix.MTRANS_X], 0.01f);
        assertEquals(20f, values[Matrix.MTRANS_Y], 0.01f);

        // Pinch: a second pointer goes down 100 px from the first (x 40 and 140), then both move
        // to x 0 and 180, which are 180 px apart; 180 / 100 gives the expected scale of 1.8.
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[0].id = 0;
        props[1].id = 1;
        MotionEvent.PointerCoords[] at = {coords(40, 100), coords(140, 100)};
        capture.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 100, 0));
        // ACTION_POINTER_DOWN carries the new pointer's index 1 shifted into the action bits. The
        // long obtain form is needed to pass two pointers with their ids and coordinates.
        capture.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, props, at, 0, 0, 1, 1, 0, 0, 0, 0));
        MotionEvent.PointerCoords[] apart = {coords(0, 100), coords(180, 100)};
        capture.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 2, props, apart, 0, 0, 1, 1, 0, 0, 0, 0));
        photoView.getImageMatrix().getValues(values);
        assertEquals(1.8f, values[Matrix.MSCALE_X], 0.01f);

        Drawable before = photoView.getDrawable();
        // image_select starts a new gallery pick from inside the editor, and its answer must
        // replace the photo's drawable.
        click(activity, R.id.image_select);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, galleryAnswer());
        assertNotEquals(before, photoView.getDrawable());
    }

    /**
     * Builds one pointer's coordinates, with pressure and size 1, for the multi-pointer events
     * above.
     */
    private static MotionEvent.PointerCoords coords(float x, float y) {
        MotionEvent.PointerCoords c = new MotionEvent.PointerCoords();
        c.x = x;
        c.y = y;
        c.pressure = 1;
        c.size = 1;
        return c;
    }

    /** Counts the banner requests sent to the ad service. */
    @Implements(AdView.class)
    public static class BannerRequests extends ShadowViewGroup {
        /**
         * Static so the test can read it and reset it to 0 before use.
         */
        static int sent;

        @Implementation
        protected void loadAd(AdRequest request) {
            sent++;
        }
    }

    @Test
    @Config(shadows = BannerRequests.class)
    public void stickerButtonAddsTheStickerItsScreenReturns() {
        BannerRequests.sent = 0;
        SplFrames2 activity = openSplEditor();
        StickerView stickers = activity.findViewById(R.id.sticker_view);
        click(activity, R.id.sticker_select);
        ShadowActivity.IntentForResult forSticker = shadowOf(activity).getNextStartedActivityForResult();
        // Request code 333 marks the sticker pick; the intent is built into a real StickerActivity
        // to make the choice.
        assertEquals(333, forSticker.requestCode);
        StickerActivity picker = Robolectric.buildActivity(StickerActivity.class, forSticker.intent).setup().get();
        // Without ad consent the banner sends no request.
        assertEquals(0, BannerRequests.sent);
        RecyclerView grid = picker.findViewById(R.id.recyclerView);
        // The sticker grid holds 30 items in three columns. Tapping row 4 must finish the picker
        // with RESULT_OK and "position" 4.
        assertEquals(30, grid.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals("Stickers", ((TextView) picker.findViewById(R.id.toolbarText1)).getText().toString());
        tapRow(grid, 4);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(4, shadowOf(picker).getResultIntent().getIntExtra("position", -1));
        // Handing the picker's result intent back adds one BitmapSticker to the editor's sticker
        // view.
        shadowOf(activity).receiveResult(forSticker.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals(1, stickers.stickers.size());
        assertTrue(stickers.stickers.get(0) instanceof BitmapSticker);

        // The process was restarted on this screen, so the splash made no ad object: the button
        // and the sticker tap still go on.
        SplashScreen.interstitialAdHolder = null;
        // The second round only checks that the picker still opens and finishes on a tap while the
        // ad holder is null.
        click(activity, R.id.sticker_select);
        forSticker = shadowOf(activity).getNextStartedActivityForResult();
        picker = Robolectric.buildActivity(StickerActivity.class, forSticker.intent).setup().get();
        tapRow((RecyclerView) picker.findViewById(R.id.recyclerView), 0);
        assertTrue(picker.isFinishing());
    }

    @Test
    public void saveWritesThePngOpensShareAndClosesTheEditor() throws Exception {
        SplFrames2 activity = openSplEditor();
        // TestSupport.saveFailsAndFreesTheEditor runs on the save button first, and the click
        // after it is expected to write the file.
        TestSupport.saveFailsAndFreesTheEditor(activity, R.id.save_select);
        click(activity, R.id.save_select);
        // A successful save starts ShareActivity with the saved file's path in "uripath". The file
        // must be a non-empty .png in TestSupport.savedImages(), and the editor must finish with
        // its loading layout hidden.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("uripath"));
        assertTrue(saved.exists());
        assertTrue(saved.length() > 0);
        assertTrue(saved.getName().endsWith(".png"));
        assertEquals(TestSupport.savedImages(), saved.getParentFile());
        assertTrue(activity.isFinishing());
        assertEquals(View.GONE, activity.findViewById(R.id.loadinglayout).getVisibility());
    }

    @Test
    public void squareEditorSavesWithoutAnAdObjectAfterAFailedAndARefusedSave() throws Exception {
        // Storage permission is granted here because this editor is built straight from an intent,
        // not through openSplEditor.
        shadowOf(app).grantPermissions(STORAGE);
        SquareFrames2 activity = Robolectric.buildActivity(SquareFrames2.class,
                new Intent(app, SquareFrames2.class).putExtra("imagePath", PHOTO.getPath())
                        .putExtra("imagepos", 4)).setup().get();
        idle(500);
        TestSupport.saveFailsAndFreesTheEditor(activity, R.id.save_select);
        // The process was restarted on this screen, so the splash made no ad object.
        SplashScreen.interstitialAdHolder = null;
        // With the ad holder cleared, the save must still start ShareActivity with a non-empty
        // file and finish the editor.
        click(activity, R.id.save_select);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(new File(share.getStringExtra("uripath")).length() > 0);
        assertTrue(activity.isFinishing());
    }
}
