package bufferio;

import java.nio.charset.StandardCharsets;

/** A growing byte buffer (okio's Buffer): bytes written at the end, read from the front. */
public final class BufferWriter {
    private final okio.Buffer buffer = new okio.Buffer();
    /** Bytes held. */
    public long size;

    public BufferWriter writeByte(int value) {
        buffer.writeByte(value);
        size = buffer.size();
        return this;
    }

    public BufferWriter writeUtf8(String text) {
        buffer.write(text.getBytes(StandardCharsets.UTF_8));
        size = buffer.size();
        return this;
    }

    public byte[] readByteArray(long count) throws java.io.EOFException {
        byte[] bytes = buffer.readByteArray(count);
        size = buffer.size();
        return bytes;
    }
}
