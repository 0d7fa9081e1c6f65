/*
 * Robolectric tests of the AppGallery screen. With no saved pictures it must show the empty view
 * and a "No Saved Images" toast. With two copies of PHOTO in the saved-images folder it must list
 * both in a two-column grid. A tap starts ShareActivity for a result with that file's path, and
 * deleting there removes the file. Feeding ShareActivity's result back to the gallery must reload
 * the list to one row. The gallery fills its list from a load task, so tests poll with waitFor, or
 * with a toast loop, before they assert.
 */
package best.birthdayphotoframe.Greetings;

import static best.birthdayphotoframe.Greetings.TestSupport.PHOTO;
import static best.birthdayphotoframe.Greetings.TestSupport.click;
import static best.birthdayphotoframe.Greetings.TestSupport.idle;
import static best.birthdayphotoframe.Greetings.TestSupport.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * My creations: the saved images, the empty state, and opening and deleting one.
 */
@RunWith(RobolectricTestRunner.class)
public class AppGalleryTest {
    /**
     * The saved-images folder, taken from TestSupport after the app is started for each test.
     */
    private File folder;

    @Before
    public void setUp() throws Exception {
        TestSupport.startApp();
        folder = TestSupport.savedImages();
    }

    /** Lets the load task finish its background step and post its result. */
    private static void waitFor(RecyclerView list, int count) throws InterruptedException {
        // Polls up to 100 rounds, each a 50 ms looper idle plus a 20 ms real sleep, until the
        // adapter holds count items. If the count is never reached the loop just ends and the
        // caller's assert fails.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() != count; i++) {
            idle(50);
            Thread.sleep(20);
        }
        // A final 500 ms idle runs whatever the main looper still holds before the caller checks
        // views.
        idle(500);
    }

    @Test
    public void noSavedImagesShowsTheEmptyViewAndToast() throws Exception {
        AppGallery gallery = Robolectric.buildActivity(AppGallery.class).setup().get();
        // The toast appears only once the load finds nothing, so this polls the latest toast text
        // for up to 100 rounds instead of asserting at once.
        for (int i = 0; i < 100 && !"No Saved Images".equals(ShadowToast.getTextOfLatestToast()); i++) {
            idle(50);
            Thread.sleep(20);
        }
        assertEquals("No Saved Images", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.no_images).getVisibility());
        assertEquals(View.INVISIBLE, gallery.findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void listsSavedImagesAndATapOpensShareWhereDeleteRemovesOne() throws Exception {
        // Files.copy fails when the target folder is missing, so the folder is made first; the
        // names follow the pattern PictureSaver uses.
        folder.mkdirs();
        for (String name : new String[]{"Birthday Frames-1.png", "Birthday Frames-2.png"}) {
            Files.copy(PHOTO.toPath(), new File(folder, name).toPath());
        }
        AppGallery gallery = Robolectric.buildActivity(AppGallery.class).setup().get();
        RecyclerView list = gallery.findViewById(R.id.recyclerView);
        waitFor(list, 2);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(View.GONE, gallery.findViewById(R.id.no_images).getVisibility());

        tapRow(list, 0);
        ShadowActivity.IntentForResult open = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(ShareActivity.class.getName(), open.intent.getComponent().getClassName());
        // The extra is read with default 1, so a missing value fails the check instead of passing
        // as 0.
        assertEquals(0, open.intent.getIntExtra("value", 1));
        File chosen = new File(open.intent.getStringExtra("uripath"));
        assertEquals(folder, chosen.getParentFile());

        // ShareActivity is built from the very intent the gallery started, so it receives the same
        // uripath.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, open.intent).setup().get();
        click(share, R.id.delete);
        // The delete button only opens a confirm dialog; the file is gone only after that dialog's
        // own delete view is clicked.
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.delete).performClick();
        assertTrue(!chosen.exists());
        // Passes ShareActivity's result code and intent back to the gallery, which is what must
        // make it reload down to one item.
        shadowOf(gallery).receiveResult(open.intent, shadowOf(share).getResultCode(), shadowOf(share).getResultIntent());
        waitFor(list, 1);
        assertEquals(1, list.getAdapter().getItemCount());

        // The process was restarted on this screen, so the splash made no ad object.
        SplashScreen.interstitialAdHolder = null;
        // With a null interstitialAdHolder the tap must still open ShareActivity.
        tapRow(list, 0);
        open = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(ShareActivity.class.getName(), open.intent.getComponent().getClassName());
    }
}
