/*
 * Static checks that throw an unchecked exception with no message when their condition is false,
 * plus a warning log through android.util.Log.
 */
package app.util;

import android.util.Log;

/** ExoPlayer's Assertions/Log calls under the name the worker classes use. */
public final class LogUtils {
    private LogUtils() {
    }

    public static void check(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }
}
