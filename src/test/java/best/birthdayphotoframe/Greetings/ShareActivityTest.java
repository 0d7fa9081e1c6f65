/*
 * Tests ShareActivity opened on a real PNG that is copied into the saved-images folder and named
 * in the "uripath" extra. Share targets are faked by installing packages that have a launcher
 * activity in Robolectric's package manager. The intent the screen sends is read back from the
 * started-activity queue, after unwrapping a chooser when one is used. The "value" extra selects
 * the mode: open(0) shows the delete button, and open(1) leaves the extra out, which hides it.
 * Each test starts from TestSupport.startApp, which mounts storage, sets the static ad holder and
 * clears FileProvider's cached roots.
 */
package best.birthdayphotoframe.Greetings;

import static best.birthdayphotoframe.Greetings.TestSupport.PHOTO;
import static best.birthdayphotoframe.Greetings.TestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/**
 * The share screen: the saved image, the share panel, each share target absent and present,
 * home and delete.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    private Application app;
    private File saved;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestSupport.startApp();
        TestSupport.savedImages().mkdirs();
        // The space in the file name is why the stream path is checked below in both its encoded
        // form and its plain form.
        saved = new File(TestSupport.savedImages(), "Birthday Frames-1.png");
        // Files.copy throws if the target already exists, so this relies on each test getting a
        // new storage folder.
        Files.copy(PHOTO.toPath(), saved.toPath());
    }

    private ShareActivity open(int value) {
        Intent intent = new Intent(app, ShareActivity.class).putExtra("uripath", saved.toString());
        // For 1 the extra is left out, which tests the screen's behaviour when the caller passes
        // none; any other value is sent explicitly.
        if (value != 1) {
            intent.putExtra("value", value);
        }
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    /** Installs an app with a launcher screen, as the share targets are on a phone. */
    private void install(String pkg) throws Exception {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        pm.installPackage(info);
        // Gives the package an activity with a MAIN/LAUNCHER filter, so it looks the way an
        // installed app does on a phone.
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    /** The ACTION_SEND the screen started, unwrapped from a chooser if it used one. */
    private static Intent sent(Activity activity) {
        Intent intent;
        // Drains the queue in start order and skips anything that is not a send; returns null if
        // no ACTION_SEND was started.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
                intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            }
            if (Intent.ACTION_SEND.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void showsTheImageAndTheSharePanelOpensAndCloses() {
        ShareActivity activity = open(1);
        ImageView image = activity.findViewById(R.id.savedimage);
        assertNotNull(image.getDrawable());
        assertTrue(image.getHeight() > 0);
        // Together with the next check, this requires the image to lie between the top bar and the
        // bottom bar after layout.
        assertTrue(image.getTop() >= activity.findViewById(R.id.share_topbar).getBottom());
        assertTrue(image.getBottom() <= activity.findViewById(R.id.share_bottom).getTop());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.delete).getVisibility());
        View panel = activity.findViewById(R.id.shareimageslayout);
        View opener = activity.findViewById(R.id.open_share);
        assertEquals(View.INVISIBLE, panel.getVisibility());

        // Opening swaps the two views (panel shown, opener hidden), and closing swaps them back.
        opener.performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.INVISIBLE, opener.getVisibility());
        click(activity, R.id.close_share);
        assertEquals(View.INVISIBLE, panel.getVisibility());
        assertEquals(View.VISIBLE, opener.getVisibility());
    }

    @Test
    public void absentTargetsSayTheyAreNotInstalled() {
        ShareActivity activity = open(1);
        Object[][] table = {{R.id.facebook_share, "Facebook"}, {R.id.whatsapp_share, "WhatsApp"},
                {R.id.twitter_share, "Twitter"}, {R.id.instagram_share, "Instagram"}};
        for (Object[] row : table) {
            activity.findViewById((Integer) row[0]).performClick();
            assertEquals(row[1] + " is not currently installed on your phone", ShadowToast.getTextOfLatestToast());
            // Each absent target must show a toast with its name and start nothing.
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void presentTargetsGetTheImageUri() throws Exception {
        String[][] table = {{"facebook_share", "com.facebook.katana"}, {"whatsapp_share", "com.whatsapp"},
                {"twitter_share", "com.twitter.android"}, {"instagram_share", "com.instagram.android"}};
        for (String[] row : table) {
            // All four apps are installed before the screen is built, so anything it reads at
            // creation already sees them.
            install(row[1]);
        }
        ShareActivity activity = open(1);
        for (String[] row : table) {
            // The table holds id names as strings, so the ids are looked up by name at run time.
            activity.findViewById(activity.getResources().getIdentifier(row[0], "id", activity.getPackageName())).performClick();
            Intent send = sent(activity);
            assertEquals(row[1], send.getPackage());
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            // The authority is the app's FileProvider, so targets get a content Uri rather than a
            // file path.
            assertEquals("best.birthdayphotoframe.Greetings.fileprovider", stream.getAuthority());
            // Accepts the space either encoded as %20 or plain, since the path form depends on how
            // the Uri was built.
            assertTrue(stream.getPath().endsWith("Birthday%20Frames-1.png") || stream.getPath().endsWith("Birthday Frames-1.png"));
        }
    }

    @Test
    public void mailAndMoreOpenAChooserWithTheImage() {
        ShareActivity activity = open(1);
        // Mail and More go through a chooser, and the send intent wrapped inside it must still
        // carry the image stream.
        for (int id : new int[]{R.id.mail_share, R.id.more_share}) {
            activity.findViewById(id).performClick();
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        }
    }

    @Test
    public void backClosesTheScreenAlsoWithoutAnAdObject() {
        ShareActivity activity = open(1);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // The process was restarted on this screen, so the splash made no ad object.
        SplashScreen.interstitialAdHolder = null;
        // A second screen opened with a null ad holder must still finish on Back.
        activity = open(1);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void homeReturnsToTheMenu() {
        ShareActivity activity = open(1);
        click(activity, R.id.home);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Birthday_Launch.class.getName(), home.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP must be set on the intent that goes back to the menu, and the
        // share screen must finish.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deleteAsksThenRemovesTheFileAndReports101() {
        // Value 0 is the mode in which the delete button is shown.
        ShareActivity activity = open(0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.delete).getVisibility());
        click(activity, R.id.delete);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // Cancel closes the dialog and leaves the file in place.
        ask.findViewById(R.id.cancel).performClick();
        assertFalse(ask.isShowing());
        assertTrue(saved.exists());

        click(activity, R.id.delete);
        ask = ShadowDialog.getLatestDialog();
        // The dialog's confirm button uses the id name delete, so it is looked up through the
        // dialog, not the activity.
        ask.findViewById(R.id.delete).performClick();
        assertFalse(saved.exists());
        // Result code 101 with "deleted" set to true is what the caller receives after the file is
        // removed.
        assertEquals(101, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("deleted", false));
        assertTrue(activity.isFinishing());
    }
}
