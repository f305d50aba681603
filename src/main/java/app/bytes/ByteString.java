/*
 * Forwards size, byte access, equality, hashing and text to the wrapped okio.ByteString, so
 * wrappers compare by content.
 */
package app.bytes;

/** okio's ByteString under another name, handing on to the real one: size() and getByte(i). */
public final class ByteString {
    private final okio.ByteString bytes;

    public ByteString(byte[] data) {
        this.bytes = okio.ByteString.of(data);
    }

    public int size() {
        return bytes.size();
    }

    public byte getByte(int index) {
        return bytes.getByte(index);
    }

    public okio.ByteString toByteString() {
        return bytes;
    }

    @Override
    public boolean equals(Object other) {
        // Equality holds only against another wrapper; a bare okio.ByteString with the same bytes
        // is never equal.
        return other instanceof ByteString && ((ByteString) other).bytes.equals(bytes);
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing the same wrapped bytes.
        return bytes.hashCode();
    }

    @Override
    public String toString() {
        return bytes.toString();
    }
}
