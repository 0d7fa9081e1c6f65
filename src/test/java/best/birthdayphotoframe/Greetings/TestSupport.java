package best.birthdayphotoframe.Greetings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.InterstitialAd;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

/**
 * What the test classes share: the device state the app starts from, idling the main looper,
 * clicks and list-row taps as a finger makes them, and a gallery stand-in serving one real PNG.
 */
public final class TestSupport {
    public static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /** Where the quotes database is copied to; the app expects the folder to exist. */
    public static final File DATABASES = new File("/data/data/best.birthdayphotoframe.Greetings/databases");
    /** A portrait PNG (300x400) from the app's own art, handed out as the picked photo. */
    public static final File PHOTO = new File("src/main/res/drawable/greetings_2.png").getAbsoluteFile();
    public static final Uri PHOTO_URI = Uri.parse("content://test.gallery/images/1");

    private TestSupport() {
    }

    /**
     * The state the splash screen leaves behind: external storage mounted, the databases folder,
     * and the interstitial made but never loaded. FileProvider keeps the roots it read in a static
     * cache while each test gets a new storage folder, so the roots of the test before are
     * forgotten here.
     */
    public static void startApp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DATABASES.mkdirs();
        SplashScreen.interstitialAdHolder = new InterstitialAd(RuntimeEnvironment.getApplication());
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** The folder the editors save their pictures in. */
    public static File savedImages() {
        return new File(Environment.getExternalStorageDirectory(), "BirthdayFrames/Savedimages");
    }

    /**
     * Taps save where the picture can't be kept: once with a file standing where the pictures'
     * folder goes, once without the storage permission (granted again afterwards). Each time
     * nothing is shared and the loading overlay comes down.
     */
    public static void saveFailsAndFreesTheEditor(Activity editor, int saveId) throws IOException {
        File folder = savedImages();
        folder.delete();
        folder.getParentFile().mkdirs();
        folder.createNewFile();
        while (shadowOf(editor).getNextStartedActivity() != null) {
            // Forgets the screens started before.
        }
        click(editor, saveId);
        assertEquals("Could not save the image", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertEquals(View.GONE, editor.findViewById(R.id.loadinglayout).getVisibility());
        folder.delete();

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(STORAGE);
        click(editor, saveId);
        assertNotNull(shadowOf(editor).getLastRequestedPermission());
        assertEquals(View.GONE, editor.findViewById(R.id.loadinglayout).getVisibility());
        assertFalse(editor.isFinishing());
        shadowOf(app).grantPermissions(STORAGE);
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Clicks the view with this id and lets its animation end. */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle(1000);
    }

    /** Scrolls row position into view, taps it (down and up at its centre) and lets it act. */
    public static void tapRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle(100);
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(1000);
    }

    /**
     * Registers the gallery stand-in for PHOTO_URI. Its bytes come through Robolectric's stream
     * registry: a provider's file descriptor can't be closed on this JVM without an --add-opens.
     */
    public static void setUpGallery() {
        Robolectric.setupContentProvider(Gallery.class, PHOTO_URI.getAuthority());
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(PHOTO_URI, () -> {
            try {
                return new FileInputStream(PHOTO);
            } catch (FileNotFoundException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    /** Gallery stand-in: every Uri is PHOTO, with its path in the DATA column. */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{PHOTO.getPath()});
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
}
