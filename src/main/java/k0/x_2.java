package k0;

import com.google.android.exoplayer2.util.Util;

/** Util: a SDK_INT, e DEVICE_DEBUG_INFO, f EMPTY_BYTE_ARRAY, I usToMs. */
public final class x_2 {
    public static final int a = Util.SDK_INT;
    public static final String e = Util.DEVICE_DEBUG_INFO;
    public static final byte[] f = Util.EMPTY_BYTE_ARRAY;

    private x_2() {
    }

    public static long I(long timeUs) {
        return Util.usToMs(timeUs);
    }
}
