package app.util;

import android.app.Activity;

import app.welritia.util.MediaUtils;

/** The text input dialog under the name the preset actions use. */
public final class InputDialogs {
    private InputDialogs() {
    }

    public static void showTextInput(Activity activity, String title, String initial, Object callback) {
        MediaUtils.showInputDialog(activity, title, initial, callback);
    }
}
