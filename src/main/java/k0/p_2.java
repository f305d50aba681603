package k0;

/**
 * ParsableByteArray: a the data, b the read position, c the limit. The callers read these fields
 * directly, so the class keeps them itself (same logic as the library's).
 */
public final class p_2 {
    public byte[] a;
    public int b;
    public int c;

    public p_2() {
        this.a = x_2.f;
    }

    public p_2(int limit) {
        this.a = new byte[limit];
        this.c = limit;
    }

    public p_2(byte[] data) {
        this.a = data;
        this.c = data.length;
    }

    public p_2(byte[] data, int limit) {
        this.a = data;
        this.c = limit;
    }

    /** bytesLeft. */
    public int a() {
        return c - b;
    }

    /** setPosition. */
    public void B(int position) {
        a_2.g(position >= 0 && position <= c);
        b = position;
    }

    /** skipBytes. */
    public void C(int bytes) {
        B(b + bytes);
    }

    /** readBytes(buffer, offset, length). */
    public void c(byte[] buffer, int offset, int length) {
        System.arraycopy(a, b, buffer, offset, length);
        b += length;
    }

    /** readUnsignedByte. */
    public int r() {
        return a[b++] & 0xFF;
    }

    /** readUnsignedShort. */
    public int w() {
        return (a[b++] & 0xFF) << 8 | (a[b++] & 0xFF);
    }

    /** readUnsignedInt24. */
    public int t() {
        return (a[b++] & 0xFF) << 16 | (a[b++] & 0xFF) << 8 | (a[b++] & 0xFF);
    }

    /** readInt. */
    public int e() {
        return (a[b++] & 0xFF) << 24 | (a[b++] & 0xFF) << 16 | (a[b++] & 0xFF) << 8 | (a[b++] & 0xFF);
    }

    /** readLong. */
    public long l() {
        return (a[b++] & 0xFFL) << 56 | (a[b++] & 0xFFL) << 48 | (a[b++] & 0xFFL) << 40
                | (a[b++] & 0xFFL) << 32 | (a[b++] & 0xFFL) << 24 | (a[b++] & 0xFFL) << 16
                | (a[b++] & 0xFFL) << 8 | (a[b++] & 0xFFL);
    }
}
