package A0;

import java.io.ByteArrayOutputStream;

/**
 * kotlin.io.ExposingBufferByteArrayOutputStream under its shrunk name (package-private there): a
 * ByteArrayOutputStream whose {@code j()} gives its internal buffer without a copy. {@code kind}
 * is the shrinker's merge tag; both kinds behave the same.
 */
public final class a_2 extends ByteArrayOutputStream {
    public final int kind;

    public a_2(int size, int kind) {
        super(size);
        this.kind = kind;
    }

    public final byte[] j() {
        return buf;
    }
}
