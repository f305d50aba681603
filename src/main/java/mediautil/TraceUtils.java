package mediautil;

import android.os.Trace;
import android.util.Log;

/** Systrace sections and info logging, as ExoPlayer's TraceUtil and Log. */
public final class TraceUtils {
    private TraceUtils() {
    }

    public static void beginSection(String name) {
        Trace.beginSection(name);
    }

    public static void endSection() {
        Trace.endSection();
    }

    public static void logInfo(String tag, String message) {
        Log.i(tag, message);
    }
}
