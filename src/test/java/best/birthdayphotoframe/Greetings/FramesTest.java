package best.birthdayphotoframe.Greetings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import best.birthdayphotoframe.Greetings.new_sticker_view.BitmapSticker;
import best.birthdayphotoframe.Greetings.new_sticker_view.StickerView;
import best.birthdayphotoframe.Greetings.new_sticker_view.TextSticker;

/**
 * Photo frames: choosing a frame, the photo source, the editors (frames, photo, stickers, text)
 * and saving.
 */
@RunWith(RobolectricTestRunner.class)
public class FramesTest {

    static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private Application app;
    private File photo;

    /** The gallery: serves one picked image with its file path in the DATA column. */
    public static class GalleryProvider extends ContentProvider {
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The splash has made the interstitial before any of these screens opens.
        SplashScreen.interstitialAdHolder = new InterstitialAd(app);
        photo = new File(app.getCacheDir(), "picked.png");
        Files.copy(Paths.get("src/main/res/drawable/pic_background2.png"), photo.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        GalleryProvider.path = photo.getAbsolutePath();
        Robolectric.setupContentProvider(GalleryProvider.class, "test.gallery");
        clearFileProviderRoots();
    }

    /**
     * FileProvider keeps the roots it read in a static cache, while each Robolectric test gets a
     * new external storage folder: forget the roots of the test before.
     */
    static void clearFileProviderRoots() throws Exception {
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A finger tap at the middle of the list row at position. */
    static void tapItem(RecyclerView list, int position) {
        idle(100);
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(1000);
    }

    /** Drags one finger across view from (x, y) by (dx, dy). */
    static void drag(View view, float x, float y, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle(1000);
    }

    private static Intent galleryAnswer() {
        return new Intent().setData(Uri.parse("content://test.gallery/images/1"));
    }

    private SplFramesSelection2 openChooser(String square) {
        return Robolectric.buildActivity(SplFramesSelection2.class,
                new Intent(app, SplFramesSelection2.class).putExtra("square", square)).setup().get();
    }

    /** Chooses frame 3 of "spl" and a photo from the gallery, and opens the editor. */
    private SplFrames2 openSplEditor() {
        shadowOf(app).grantPermissions(STORAGE);
        SplFramesSelection2 chooser = openChooser("spl");
        tapItem((RecyclerView) chooser.findViewById(R.id.recyclerView), 3);
        ShadowDialog.getLatestDialog().findViewById(R.id.greeting_icon).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(chooser).getNextStartedActivityForResult();
        shadowOf(chooser).receiveResult(pick.intent, Activity.RESULT_OK, galleryAnswer());
        Intent editor = shadowOf(chooser).getNextStartedActivity();
        SplFrames2 activity = Robolectric.buildActivity(SplFrames2.class, editor).setup().get();
        idle(500);
        return activity;
    }

    @Test
    public void eachCategoryShowsItsTenFramesAndTitle() {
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
        tapItem((RecyclerView) chooser.findViewById(R.id.recyclerView), 2);
        ShadowActivity.PermissionsRequest request = shadowOf(chooser).getLastRequestedPermission();
        assertEquals(0, request.requestCode);
        assertEquals(3, request.requestedPermissions.length);
        assertNull(ShadowDialog.getLatestDialog());

        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        chooser.onRequestPermissionsResult(0, request.requestedPermissions, denied);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sorry.. Images cannot be retrieved"));
        assertNull(ShadowDialog.getLatestDialog());

        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        chooser.onRequestPermissionsResult(0, request.requestedPermissions, granted);
        Dialog source = ShadowDialog.getLatestDialog();
        assertTrue(source.isShowing());
        assertNotNull(source.findViewById(R.id.frame_icon));
        assertNotNull(source.findViewById(R.id.greeting_icon));
    }

    @Test
    public void rationaleDialogNotNowToastsAndContinueRequests() {
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        SplFramesSelection2 chooser = openChooser("square");
        RecyclerView list = chooser.findViewById(R.id.recyclerView);
        tapItem(list, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.dialogtext)).getText().toString().contains("allow this app"));
        assertNull(shadowOf(chooser).getLastRequestedPermission());
        dialog.findViewById(R.id.notnow).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sorry.. Images cannot be retrieved and captured"));

        tapItem(list, 0);
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.continue1).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, shadowOf(chooser).getLastRequestedPermission().requestCode);
    }

    @Test
    public void galleryPhotoOpensTheEditorWithTheTappedFrame() {
        shadowOf(app).grantPermissions(STORAGE);
        SplFramesSelection2 chooser = openChooser("photocake");
        tapItem((RecyclerView) chooser.findViewById(R.id.recyclerView), 4);
        Dialog source = ShadowDialog.getLatestDialog();
        source.findViewById(R.id.greeting_icon).performClick();
        assertFalse(source.isShowing());
        ShadowActivity.IntentForResult pick = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(222, pick.requestCode);

        shadowOf(chooser).receiveResult(pick.intent, Activity.RESULT_OK, galleryAnswer());
        Intent editor = shadowOf(chooser).getNextStartedActivity();
        assertEquals(SplFrames2.class.getName(), editor.getComponent().getClassName());
        assertEquals("photocake", editor.getStringExtra("square"));
        assertEquals(photo.getAbsolutePath(), editor.getStringExtra("imagePath"));
        assertEquals(4, editor.getIntExtra("imagepos", -1));

        SplFrames2 activity = Robolectric.buildActivity(SplFrames2.class, editor).setup().get();
        assertEquals("Cakes", ((TextView) activity.findViewById(R.id.frames_selection_button)).getText().toString());
        assertEquals(R.drawable.photocake1, shadowOf(((ImageView) activity.findViewById(R.id.frame_img)).getDrawable()).getCreatedFromResId());
        assertNotNull(((ImageView) activity.findViewById(R.id.img_view)).getDrawable());
    }

    @Test
    public void cameraPhotoOpensTheSquareEditor() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        SplFramesSelection2 chooser = openChooser("square");
        tapItem((RecyclerView) chooser.findViewById(R.id.recyclerView), 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.frame_icon).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("best.birthdayphotoframe.Greetings.fileprovider", output.getAuthority());

        // The camera writes its picture where it was told to.
        File taken = new File(Environment.getExternalStorageDirectory(), "BirthdayFrames/Savedimages/temp_photo.jpg");
        Files.copy(photo.toPath(), taken.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadowOf(chooser).receiveResult(capture.intent, Activity.RESULT_OK, null);
        Intent editor = shadowOf(chooser).getNextStartedActivity();
        assertEquals(SquareFrames2.class.getName(), editor.getComponent().getClassName());
        assertEquals(taken.getAbsolutePath(), editor.getStringExtra("imagePath"));
        assertEquals(1, editor.getIntExtra("imagepos", -1));

        SquareFrames2 activity = Robolectric.buildActivity(SquareFrames2.class, editor).setup().get();
        idle(500);
        assertNotNull(((ImageView) activity.findViewById(R.id.img_view)).getDrawable());
        View capture2 = activity.findViewById(R.id.capturelayout);
        View frame = activity.findViewById(R.id.frame_img);
        assertTrue(frame.getWidth() > 0);
        assertEquals(frame.getWidth(), capture2.getWidth());
        assertEquals(frame.getHeight(), capture2.getHeight());
    }

    @Test
    public void framesButtonTogglesTheStripAndATapChangesTheFrame() {
        SquareFrames2 activity = Robolectric.buildActivity(SquareFrames2.class,
                new Intent(app, SquareFrames2.class).putExtra("imagePath", photo.getAbsolutePath())
                        .putExtra("imagepos", 4)).setup().get();
        View strip = activity.findViewById(R.id.scroll);
        ImageView frame = activity.findViewById(R.id.frame_img);
        assertEquals(R.drawable.squreframe1, shadowOf(frame.getDrawable()).getCreatedFromResId());
        click(activity, R.id.frame_select);
        assertEquals(View.VISIBLE, strip.getVisibility());
        tapItem((RecyclerView) activity.findViewById(R.id.greeting_recycler), 2);
        assertEquals(R.drawable.squreframe8, shadowOf(frame.getDrawable()).getCreatedFromResId());
        click(activity, R.id.frame_select);
        assertEquals(View.GONE, strip.getVisibility());

        SplFrames2 spl = openSplEditor();
        strip = spl.findViewById(R.id.scroll);
        frame = spl.findViewById(R.id.frame_img);
        assertEquals(R.drawable.spl_greeting7, shadowOf(frame.getDrawable()).getCreatedFromResId());
        click(spl, R.id.frame_select);
        assertEquals(View.VISIBLE, strip.getVisibility());
        tapItem((RecyclerView) spl.findViewById(R.id.greeting_recycler), 0);
        assertEquals(R.drawable.spl_greeting10, shadowOf(frame.getDrawable()).getCreatedFromResId());
        click(spl, R.id.frame_select);
        assertNotEquals(View.VISIBLE, strip.getVisibility());
    }

    @Test
    public void photoMovesAndZoomsUnderTheFingerAndGalleryReplacesIt() {
        SplFrames2 activity = openSplEditor();
        ViewGroup capture = activity.findViewById(R.id.capturelayout);
        ImageView photoView = activity.findViewById(R.id.img_view);
        drag(capture, 50, 50, 30, 20);
        float[] values = new float[9];
        photoView.getImageMatrix().getValues(values);
        assertEquals(30f, values[Matrix.MTRANS_X], 0.01f);
        assertEquals(20f, values[Matrix.MTRANS_Y], 0.01f);

        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[0].id = 0;
        props[1].id = 1;
        MotionEvent.PointerCoords[] at = {coords(40, 100), coords(140, 100)};
        capture.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 100, 0));
        capture.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, props, at, 0, 0, 1, 1, 0, 0, 0, 0));
        MotionEvent.PointerCoords[] apart = {coords(0, 100), coords(180, 100)};
        capture.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 2, props, apart, 0, 0, 1, 1, 0, 0, 0, 0));
        photoView.getImageMatrix().getValues(values);
        assertEquals(1.8f, values[Matrix.MSCALE_X], 0.01f);

        Drawable before = photoView.getDrawable();
        click(activity, R.id.image_select);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, galleryAnswer());
        assertNotEquals(before, photoView.getDrawable());
    }

    private static MotionEvent.PointerCoords coords(float x, float y) {
        MotionEvent.PointerCoords c = new MotionEvent.PointerCoords();
        c.x = x;
        c.y = y;
        c.pressure = 1;
        c.size = 1;
        return c;
    }

    @Test
    public void stickerAndTextButtonsAddWhatTheirScreensReturn() {
        SplFrames2 activity = openSplEditor();
        StickerView stickers = activity.findViewById(R.id.sticker_view);
        click(activity, R.id.sticker_select);
        ShadowActivity.IntentForResult forSticker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(333, forSticker.requestCode);
        StickerActivity picker = Robolectric.buildActivity(StickerActivity.class, forSticker.intent).setup().get();
        RecyclerView grid = picker.findViewById(R.id.recyclerView);
        assertEquals(30, grid.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals("Stickers", ((TextView) picker.findViewById(R.id.toolbarText1)).getText().toString());
        tapItem(grid, 4);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(4, shadowOf(picker).getResultIntent().getIntExtra("position", -1));
        shadowOf(activity).receiveResult(forSticker.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals(1, stickers.stickers.size());
        assertTrue(stickers.stickers.get(0) instanceof BitmapSticker);

        click(activity, R.id.text_select);
        ShadowActivity.IntentForResult forText = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(304, forText.requestCode);
        TextActivity text = Robolectric.buildActivity(TextActivity.class, forText.intent).setup().get();
        ((EditText) text.findViewById(R.id.changetext)).setText("Happy Birthday");
        click(text, R.id.next);
        assertTrue(text.isFinishing());
        shadowOf(activity).receiveResult(forText.intent, shadowOf(text).getResultCode(), shadowOf(text).getResultIntent());
        assertEquals(2, stickers.stickers.size());
        assertTrue(stickers.stickers.get(1) instanceof TextSticker);
    }

    @Test
    public void saveWritesThePngOpensShareAndClosesTheEditor() {
        SplFrames2 activity = openSplEditor();
        click(activity, R.id.save_select);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("uripath"));
        assertTrue(saved.exists());
        assertTrue(saved.length() > 0);
        assertTrue(saved.getName().endsWith(".png"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "BirthdayFrames/Savedimages"), saved.getParentFile());
        assertTrue(activity.isFinishing());
        assertEquals(View.GONE, activity.findViewById(R.id.loadinglayout).getVisibility());
    }
}
