package bytes;

/** The identity byte table okio's public-suffix lookup reads bytes through. */
public final class ByteTables {
    public static final byte[] table = new byte[256];

    static {
        for (int index = 0; index < 256; index++) {
            table[index] = (byte) index;
        }
    }

    private ByteTables() {
    }
}
