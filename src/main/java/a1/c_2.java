package a1;

import java.io.IOException;
import java.io.OutputStream;
import okio.Buffer;
import okio.Okio;
import okio.Sink;
import okio.Timeout;

/**
 * okio's sinks under a shrunk name, handing on to the real ones: built from an OutputStream it is
 * Okio.sink(out); built from a {@link v_2} and a sink it is that timeout's sink(sink).
 */
public final class c_2 implements Sink {
    private final Sink sink;

    public c_2(OutputStream out, v_2 timeout) {
        this.sink = Okio.sink(out);
    }

    public c_2(v_2 timeout, c_2 sink) {
        this.sink = timeout.sink(sink);
    }

    @Override
    public void write(Buffer source, long byteCount) throws IOException {
        sink.write(source, byteCount);
    }

    @Override
    public void flush() throws IOException {
        sink.flush();
    }

    @Override
    public Timeout timeout() {
        return sink.timeout();
    }

    @Override
    public void close() throws IOException {
        sink.close();
    }
}
