package app.bytes;

/** okio's Buffer under another name (final there), handing on to the real one. */
public final class BufferWriter {
    private final okio.Buffer buffer = new okio.Buffer();

    public long getSize() {
        return buffer.size();
    }

    public BufferWriter writeInt(int value) {
        buffer.writeInt(value);
        return this;
    }

    public BufferWriter writeByte(int value) {
        buffer.writeByte(value);
        return this;
    }

    public BufferWriter writeUtf8(String text) {
        buffer.writeUtf8(text);
        return this;
    }

    /** moves every byte of {@code source} to the end of this buffer */
    public long writeAll(BufferWriter source) throws java.io.IOException {
        return buffer.writeAll(source.buffer);
    }

    public byte[] readByteArray() {
        return buffer.readByteArray();
    }

    public okio.Buffer toBuffer() {
        return buffer;
    }
}
