/*
 * Stateless static forwards that pass arguments and results through unchanged. Three of them call
 * LkmpUtils, and rangeUntil calls app.ranges.RangeUtils.
 */
package app.util;

import android.content.Context;

import org.json.JSONObject;

import java.io.Closeable;

import app.ranges.IntRange;
import app.welritia.util.LkmpUtils;

/** LkmpUtils helpers under the name the module classes import. */
public final class AppUtils {
    private AppUtils() {
    }

    public static int coerceInInt(int value, int minimum, int maximum) {
        return LkmpUtils.coerceInInt(value, minimum, maximum);
    }

    /**
     * Any exception that LkmpUtils.postJson throws reaches the caller unchanged, as the throws
     * Exception clause allows.
     */
    public static JSONObject postJson(Context context, String path, JSONObject body) throws Exception {
        return LkmpUtils.postJson(context, path, body);
    }

    public static IntRange rangeUntil(int start, int end) {
        return app.ranges.RangeUtils.rangeUntil(start, end);
    }

    public static void closeFinally(Closeable closeable, Throwable th) {
        LkmpUtils.closeFinally(closeable, th);
    }
}
