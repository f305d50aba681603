/*
 * Reports profile installer callbacks to the Android log under the "ProfileInstaller" tag.
 * onResult turns each known code into its result name. Codes 6, 7 and 8 are logged as errors
 * together with the payload as their cause, and all other codes at debug level.
 * onProfileCompressed writes one fixed debug line.
 */
package app.profile;

import android.util.Log;

import java.io.Serializable;

public final class ProfileLogger implements InstallCallback {
    @Override
    public void onResult(int code, Serializable savedPrefs) {
        // Codes with no case, such as 9, are logged at debug level with this empty message.
        String msg = "";
        switch (code) {
            case 1:
                msg = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                msg = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                msg = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                msg = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                msg = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                msg = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                msg = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                msg = "RESULT_PARSE_EXCEPTION";
                break;
            case 10:
                msg = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                msg = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
        }
        // Error results carry the causing exception
        if (code == 6 || code == 7 || code == 8) {
            // For these codes the payload must be a Throwable or null, otherwise the cast throws
            // ClassCastException.
            Log.e("ProfileInstaller", msg, (Throwable) savedPrefs);
        } else {
            Log.d("ProfileInstaller", msg);
        }
    }

    @Override
    public void onProfileCompressed() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }
}
