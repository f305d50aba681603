package app.trace;

import android.os.Trace;

/**
 * Utility for checking whether system tracing is enabled.
 */
public abstract class TraceSupport {
    /**
     * Returns whether system trace events are currently enabled.
     */
    public static boolean isTraceEnabled() {
        return Trace.isEnabled();
    }
}
