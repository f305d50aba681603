package app.io;

import app.zalmevio.ColorMath;

/** Big-endian reads of the skin pack (the same as app.zalmevio.ColorMath.readUInt24). */
public final class PrimitiveData {
    private PrimitiveData() {
    }

    public static int readInt24(byte[] data, int offset) {
        return ColorMath.readUInt24(data, offset);
    }
}
