package a1;

import java.io.IOException;
import java.io.InputStream;
import okio.Buffer;
import okio.Okio;
import okio.Source;
import okio.Timeout;

/**
 * okio's sources under a shrunk name, handing on to the real ones: built from an InputStream it is
 * Okio.source(in); built from a {@link v_2} and a source it is that timeout's source(source).
 * {@code kind} is the shrinker's merge tag.
 */
public final class d_2 implements Source {
    private final Source source;
    public final int kind;

    public d_2(InputStream in, v_2 timeout, int kind) {
        this.source = Okio.source(in);
        this.kind = kind;
    }

    public d_2(v_2 timeout, d_2 source, int kind) {
        this.source = timeout.source(source);
        this.kind = kind;
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        return source.read(sink, byteCount);
    }

    @Override
    public Timeout timeout() {
        return source.timeout();
    }

    @Override
    public void close() throws IOException {
        source.close();
    }
}
