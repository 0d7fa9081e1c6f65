package best.birthdayphotoframe.Greetings;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.UncheckedIOException;
import java.time.Duration;

/**
 * What the greetings, shaped-photo and overlay tests share: idling the main looper, tapping a
 * list row as a finger would, and a gallery stand-in serving one real PNG.
 */
public final class GreetingsTestSupport {
    /** A portrait PNG from the app's own art, handed out as the picked photo. */
    public static final File PHOTO = new File("src/main/res/drawable/greetings_2.png").getAbsoluteFile();
    public static final Uri PHOTO_URI = Uri.parse("content://greetings.test.photos/1");

    private GreetingsTestSupport() {
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Registers the gallery stand-in for PHOTO_URI. Its bytes come through Robolectric's stream
     * registry: a provider's file descriptor can't be closed on this JVM without an --add-opens.
     */
    public static void setUpGallery() {
        Robolectric.setupContentProvider(Photos.class, "greetings.test.photos");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(PHOTO_URI, () -> {
            try {
                return new FileInputStream(PHOTO);
            } catch (FileNotFoundException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    /** Scrolls row position into view and taps it (down and up at its centre). */
    public static void tapRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle(100);
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(100);
    }

    /** Gallery stand-in: every Uri is PHOTO, with its path in the DATA column. */
    public static class Photos extends ContentProvider {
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
