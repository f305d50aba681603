/*
 * Adapts an ExoPlayer DataSource to the m_2 type by passing every DataSource call, unchanged, to
 * the wrapped instance; t_2 relies on this and only picks which DataSource to wrap.
 */
package j0;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/** A m_2 that hands every call on to a real DataSource. */
public class ForwardingDataSource implements m_2 {
    public final DataSource exo;

    public ForwardingDataSource(DataSource exo) {
        this.exo = exo;
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
        exo.addTransferListener(transferListener);
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        // Returns what the wrapped source reports, the resolved length or C.LENGTH_UNSET. It must
        // succeed before read, and close releases the source.
        return exo.open(dataSpec);
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        return exo.read(buffer, offset, length);
    }

    @Override
    public Uri getUri() {
        return exo.getUri();
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return exo.getResponseHeaders();
    }

    @Override
    public void close() throws IOException {
        exo.close();
    }
}
