/*
 * Checks under Robolectric that a HomeWatcher on the application passes only two
 * close-system-dialogs reasons to its callback. Four broadcasts are sent, and each callback writes
 * a word into one string, so a single equality checks both which calls happened and in what order.
 */
package best.birthdayphotoframe.Greetings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * HomeWatcher turns CLOSE_SYSTEM_DIALOGS reasons into callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeWatcherTest {

    @Test
    public void homeKeyAndRecentAppsReachTheCallbackOtherReasonsDoNot() {
        Application app = RuntimeEnvironment.getApplication();
        final StringBuilder calls = new StringBuilder();
        HomeWatcher watcher = new HomeWatcher(app);
        watcher.setCallback(new HomeWatcher.Callback() {
            @Override
            public void onHomeKey() {
                calls.append("home ");
            }

            @Override
            public void onRecentApps() {
                calls.append("recent ");
            }
        });
        watcher.startWatching();

        // The null entry sends the broadcast with no "reason" extra at all, so both an unknown
        // reason and a missing one must produce no call.
        for (String reason : new String[]{"homekey", "recentapps", "globalactions", null}) {
            Intent intent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            if (reason != null) {
                intent.putExtra("reason", reason);
            }
            app.sendBroadcast(intent);
            // Broadcasts reach the receiver through the main looper, so idling after each send
            // runs the receiver before the next send; without it the check below would see no
            // calls.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Each call appends a word and a space, so "home recent " means one home call followed by
        // one recent-apps call, and nothing else.
        assertEquals("home recent ", calls.toString());
    }
}
