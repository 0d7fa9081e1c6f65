/*
 * Walks from the splash screen to the home menu and through each menu option, and checks the
 * permission prompts along the way. openHome lets the splash's delayed start fire and builds
 * Birthday_Launch from the intent it started. A missing permission shows up in Robolectric as a
 * started REQUEST_PERMISSIONS activity plus a recorded request, and the test then calls
 * onRequestPermissionsResult by hand. Each test grants what its path needs before it opens the
 * home menu.
 */
package best.birthdayphotoframe.Greetings;

import static best.birthdayphotoframe.Greetings.TestSupport.STORAGE;
import static best.birthdayphotoframe.Greetings.TestSupport.click;
import static best.birthdayphotoframe.Greetings.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import best.birthdayphotoframe.Greetings.BirthdayRemindersss.ListBirthdays;
import best.birthdayphotoframe.Greetings.Birthdayquotes.Data;
import best.birthdayphotoframe.Greetings.loading.LoadingDrawable;
import best.birthdayphotoframe.Greetings.loading.SpinKitView;
import best.birthdayphotoframe.Greetings.utils.ActivityUtils;

/**
 * Splash to home menu, each home option to its screen, and the permission checks in between.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashAndHomeTest {

    /**
     * Two grants, one for each STORAGE permission, in the same order.
     */
    private static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};

    /** What the system's permission screen is started with (PackageManager.ACTION_REQUEST_PERMISSIONS). */
    private static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestSupport.startApp();
    }

    /** Runs the splash and builds the home menu it starts. */
    private Birthday_Launch openHome() {
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // 1600 ms is enough for the splash delay, which the next test places after 1000 ms and no
        // later than 1600 ms.
        idle(1600);
        Intent home = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(Birthday_Launch.class, home).setup().get();
    }

    @Test
    public void splashShowsSpinnerThenOpensHomeAndFinishes() {
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        SpinKitView spinner = splash.findViewById(R.id.spin_kit);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertTrue(spinner.getIndeterminateDrawable() instanceof LoadingDrawable);

        // After 1000 ms nothing has started yet; after 1600 ms in total the menu has started and
        // the splash is finishing.
        idle(1000);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        idle(600);
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(Birthday_Launch.class.getName(), home.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        Activity menu = Robolectric.buildActivity(Birthday_Launch.class, home).setup().get();
        assertNotNull(menu.findViewById(R.id.quotes));
    }

    @Test
    public void eachOptionOpensItsScreenWithItsExtra() {
        // Storage and phone are both granted up front, so every option opens without a permission
        // prompt.
        shadowOf(app).grantPermissions(STORAGE);
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        Birthday_Launch home = openHome();
        // Each row holds the button, the screen it must start, and the "square" extra that screen
        // must receive (null when there is none).
        Object[][] table = {
                {R.id.frameslay, SplFramesSelection2.class, "overlay"},
                {R.id.creationslay, AppGallery.class, null},
                {R.id.splframe, SplFramesSelection2.class, "spl"},
                {R.id.squareframe, SplFramesSelection2.class, "square"},
                {R.id.greeting, SplFramesSelection2.class, "greet"},
                {R.id.photocake, SplFramesSelection2.class, "photocake"},
                {R.id.namecake, SplFramesSelection2.class, "namecake"},
                {R.id.remainder, ListBirthdays.class, null},
                {R.id.quotes, Data.class, null},
        };
        for (Object[] row : table) {
            click(home, (Integer) row[0]);
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(((Class<?>) row[1]).getName(), started.getComponent().getClassName());
            assertEquals(row[2], started.getStringExtra("square"));
            @SuppressWarnings("unchecked")
            Activity screen = Robolectric.buildActivity((Class<? extends Activity>) row[1], started).setup().get();
            assertFalse(screen.isFinishing());
        }
        // The process was restarted on the menu, so the splash made no ad object.
        SplashScreen.interstitialAdHolder = null;
        // Quotes must still open when no ad object exists.
        click(home, R.id.quotes);
        assertEquals(Data.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void missingPhonePermissionIsRequestedAndScreenOpensOnceGranted() {
        // Only storage is granted, so the reminders option asks for CALL_PHONE alone, under the
        // second request code.
        shadowOf(app).grantPermissions(STORAGE);
        Birthday_Launch home = openHome();
        click(home, R.id.remainder);
        assertEquals(REQUEST_PERMISSIONS, shadowOf(home).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(ActivityUtils.SECOND_PERMISSION_REQUEST_CODE, request.requestCode);
        assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);

        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // The permission is granted before the result is delivered, so a recheck inside the
        // handler also sees it.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(ListBirthdays.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deniedStoragePermissionStaysOnTheMenu() {
        // Nothing is granted here, so the frames option asks for both storage permissions under
        // the first request code.
        Birthday_Launch home = openHome();
        click(home, R.id.frameslay);
        assertEquals(REQUEST_PERMISSIONS, shadowOf(home).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(ActivityUtils.FIRST_PERMISSION_REQUEST_CODE, request.requestCode);
        assertEquals(STORAGE.length, request.requestedPermissions.length);

        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // With both permissions denied, the menu starts nothing and stays open.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(home.isFinishing());
    }

    @Test
    public void explanationDialogNamesTheAppAndContinueRequests() {
        // With a rationale due for STORAGE[1], the greeting option shows an explanation dialog
        // first and makes no request yet.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[1], true);
        Birthday_Launch home = openHome();
        click(home, R.id.greeting);
        assertNull(shadowOf(home).getLastRequestedPermission());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String text = ((TextView) dialog.findViewById(R.id.dialogtext)).getText().toString();
        // The dialog text is also the assertion message, so a failure shows what the dialog said.
        assertTrue(text, text.contains(home.getString(R.string.app_name)));

        // Continue closes the dialog, and only then is the storage request made.
        dialog.findViewById(R.id.continue1).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(ActivityUtils.FIRST_PERMISSION_REQUEST_CODE,
                shadowOf(home).getLastRequestedPermission().requestCode);
    }

    @Test
    public void handlePermissionsResultTellsGrantedDeniedAndNeverAskAgainApart() {
        // A bare Activity is enough, because handlePermissionsResult receives the request code,
        // permissions and results directly.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final StringBuilder calls = new StringBuilder();
        ActivityUtils.PermissionResultCallback callback = new ActivityUtils.PermissionResultCallback() {
            public void onGranted() { calls.append("granted "); }
            public void onDenied() { calls.append("denied "); }
            public void onNeverAskAgain() { calls.append("never "); }
        };
        // Expected trace: all granted gives granted; one denial while no rationale is due gives
        // never; the same results once a rationale is due for STORAGE[1] give denied.
        int[] oneDenied = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED};
        ActivityUtils.handlePermissionsResult(activity, ActivityUtils.FIRST_PERMISSION_REQUEST_CODE, STORAGE, GRANTED, callback);
        ActivityUtils.handlePermissionsResult(activity, ActivityUtils.FIRST_PERMISSION_REQUEST_CODE, STORAGE, oneDenied, callback);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[1], true);
        ActivityUtils.handlePermissionsResult(activity, ActivityUtils.FIRST_PERMISSION_REQUEST_CODE, STORAGE, oneDenied, callback);
        assertEquals("granted never denied ", calls.toString());
    }
}
