package r0;

import kotlin.collections.ArraysKt;

/** kotlin.collections.ArraysKt under its shrunk name. */
public final class g_2 {
    private g_2() {
    }

    /** contains */
    public static boolean n(Object[] array, Object element) {
        return ArraysKt.contains(array, element);
    }

    /**
     * copyInto$default for byte arrays: {@code mask} bit 4 leaves startIndex at 0, bit 8 leaves
     * endIndex at the source size.
     */
    public static byte[] r(byte[] source, byte[] destination, int destinationOffset, int startIndex, int endIndex, int mask) {
        if ((mask & 4) != 0) {
            startIndex = 0;
        }
        if ((mask & 8) != 0) {
            endIndex = source.length;
        }
        return ArraysKt.copyInto(source, destination, destinationOffset, startIndex, endIndex);
    }
}
