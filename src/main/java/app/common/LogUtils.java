package app.common;

import android.util.Log;

/** Warning log (ExoPlayer Log.w). */
public final class LogUtils {
    private LogUtils() {
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }
}
