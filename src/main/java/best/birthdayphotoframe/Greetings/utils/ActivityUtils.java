package best.birthdayphotoframe.Greetings.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import best.birthdayphotoframe.Greetings.R;

/**
 * Permission checks for the home menu: storage first, then phone calls. A missing permission is
 * requested, after the permissions_dialog explanation when the system says one is due; the
 * activity hands the answer back through handlePermissionsResult.
 */
public class ActivityUtils {

    public static final int FIRST_PERMISSION_REQUEST_CODE = 1;
    public static final int SECOND_PERMISSION_REQUEST_CODE = 2;

    private static final String[] FIRST_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String[] SECOND_PERMISSIONS = {Manifest.permission.CALL_PHONE};

    /**
     * The app name shown in the explanation dialog.
     */
    private static String appName;

    public interface OnFinishedCallback {
        void onFinished();
    }

    public interface PermissionResultCallback {
        void onGranted();

        void onDenied();

        void onNeverAskAgain();
    }

    public static void init(Activity activity, String name) {
        appName = name;
    }

    /**
     * Storage (read and write).
     */
    public static void checkFirstPermission(Activity activity, OnFinishedCallback callback) {
        checkPermissions(activity, FIRST_PERMISSIONS, FIRST_PERMISSION_REQUEST_CODE,
                "To use photos on your device, allow " + appName + " to access storage", callback);
    }

    /**
     * Phone calls (the reminders call a contact).
     */
    public static void checkSecondPermission(Activity activity, OnFinishedCallback callback) {
        checkPermissions(activity, SECOND_PERMISSIONS, SECOND_PERMISSION_REQUEST_CODE,
                "To call from your birthday reminders, allow " + appName + " to make phone calls", callback);
    }

    /**
     * Calls onFinished at once when every permission is held; otherwise requests them, through
     * the explanation dialog when one is due, and does not call onFinished.
     */
    private static void checkPermissions(final Activity activity, final String[] permissions,
                                         final int requestCode, String message,
                                         OnFinishedCallback callback) {
        boolean granted = true;
        boolean explain = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                explain |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            }
        }
        if (granted) {
            callback.onFinished();
            return;
        }
        if (!explain) {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
            return;
        }
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.permissions_dialog);
        ((TextView) dialog.findViewById(R.id.dialogtext)).setText(message);
        dialog.findViewById(R.id.notnow).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.continue1).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * onGranted when every permission was granted; onNeverAskAgain when one was denied and the
     * system will not let the app explain any more; onDenied otherwise.
     */
    public static void handlePermissionsResult(Activity activity, int requestCode, String[] permissions,
                                               int[] grantResults, PermissionResultCallback callback) {
        if (requestCode != FIRST_PERMISSION_REQUEST_CODE && requestCode != SECOND_PERMISSION_REQUEST_CODE) {
            return;
        }
        boolean granted = grantResults.length > 0;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    callback.onNeverAskAgain();
                    return;
                }
            }
        }
        if (granted) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }
}
