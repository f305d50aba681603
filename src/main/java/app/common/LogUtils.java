package app.common;

import android.util.Log;

/** Warning log (ExoPlayer Log.w). */
public final class LogUtils {
    private LogUtils() {
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void warnWithCause(String tag, String message, Throwable cause) {
        Log.w(tag, message, cause);
    }

    /** Throws IllegalArgumentException when the condition fails (ExoPlayer Assertions.checkArgument). */
    public static void checkArgument(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException();
        }
    }
}
