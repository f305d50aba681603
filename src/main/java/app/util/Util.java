/*
 * Re-exports the ExoPlayer Util constants and helpers the media classes read, so they import only
 * this class; each method forwards its arguments unchanged.
 */
package app.util;

import android.os.Handler;

/** The ExoPlayer Util members the media classes use (served exoplayer2 Util). */
public final class Util {
    /**
     * These device values are read once, when this class initialises.
     */
    public static final int SDK_INT = com.google.android.exoplayer2.util.Util.SDK_INT;
    public static final String MANUFACTURER = com.google.android.exoplayer2.util.Util.MANUFACTURER;
    public static final String MODEL = com.google.android.exoplayer2.util.Util.MODEL;

    private Util() {
    }

    public static boolean areEqual(Object a, Object b) {
        return com.google.android.exoplayer2.util.Util.areEqual(a, b);
    }

    /**
     * The input is microseconds: 1,500,000 gives 1500.
     */
    public static long toMillis(long timeUs) {
        return com.google.android.exoplayer2.util.Util.usToMs(timeUs);
    }

    /**
     * Runs at once on the handler's own thread, otherwise posts the runnable.
     */
    public static boolean postOrRun(Handler handler, Runnable runnable) {
        return com.google.android.exoplayer2.util.Util.postOrRun(handler, runnable);
    }
}
