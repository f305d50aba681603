package app.util;

/** Timeline index lookup (ExoPlayer Util.binarySearchFloor) and the SDK level. */
public final class CoreUtils {
    public static final int sdkLevel = android.os.Build.VERSION.SDK_INT;

    private CoreUtils() {
    }

    /** Index of the last offset below value (-1 if none). */
    public static int searchIndex(int value, int[] offsets) {
        return com.google.android.exoplayer2.util.Util.binarySearchFloor(offsets, value, false, false);
    }
}
