/*
 * Turns the system broadcast sent when system dialogs close into callbacks. A receiver reads the
 * broadcast's reason extra and calls onHomeKey for the home key or onRecentApps for recent apps.
 * setCallback must come before startWatching, because the receiver is only created there; without
 * it, startWatching registers nothing.
 */
package best.birthdayphotoframe.Greetings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

public class HomeWatcher {
    private Callback callback;
    private Context context;
    private IntentFilter intentFilter;
    private DialogReceiver receiver;

    /**
     * After the action check, a broadcast with no reason extra, with any other reason, or arriving
     * when no callback is set triggers no call.
     */
    class DialogReceiver extends BroadcastReceiver {
        final String globalActionsReason = "globalactions";
        final String homeKeyReason = "homekey";
        final String reasonKey = "reason";
        final String recentAppsReason = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(reasonKey);
                if (reason != null) {
                    Log.e("hg", "action:" + action + ",reason:" + reason);
                    if (HomeWatcher.this.callback != null) {
                        if (reason.equals(homeKeyReason)) {
                            HomeWatcher.this.callback.onHomeKey();
                        } else if (reason.equals(recentAppsReason)) {
                            HomeWatcher.this.callback.onRecentApps();
                        }
                    }
                }
            }
        }
    }

    /**
     * Both methods are empty, so a subclass overrides only the event it cares about.
     */
    public static class Callback {
        public void onHomeKey() {
        }

        public void onRecentApps() {
        }
    }

    public HomeWatcher(Context context) {
        this.context = context;
        this.intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
        // A new receiver is created on every call, replacing the reference to any earlier one.
        this.receiver = new DialogReceiver();
    }

    public void startWatching() {
        if (this.receiver != null) {
            this.context.registerReceiver(this.receiver, this.intentFilter);
        }
    }
}
