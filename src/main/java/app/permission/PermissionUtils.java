/*
 * Passes a runtime permission request to ActivityCompat; the activity later receives the outcome
 * under the same request code.
 */
package app.permission;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

/** Runtime permission request (androidx ActivityCompat). */
public final class PermissionUtils {
    private PermissionUtils() {
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
