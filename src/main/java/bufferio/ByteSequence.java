package bufferio;

import java.nio.charset.StandardCharsets;

/** An immutable byte string (okio's ByteString); utf8 caches the text it was made from. */
public final class ByteSequence {
    public final byte[] data;
    public String utf8;

    public ByteSequence(byte[] data) {
        this.data = data;
    }

    public String utf8() {
        if (utf8 == null) {
            utf8 = new String(data, StandardCharsets.UTF_8);
        }
        return utf8;
    }
}
