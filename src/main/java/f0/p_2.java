/*
 * Parses HLS playlists through the library parser and wraps the result with n_2.of, which picks
 * j_2 or m_2 by the parsed type.
 */
package f0;

import android.net.Uri;

import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParser;

import java.io.IOException;
import java.io.InputStream;

/** HlsPlaylistParser: c/e parse a playlist into j_2 (media) or m_2 (multivariant). */
public final class p_2 implements j0.L_2 {
    public final HlsPlaylistParser exo;

    public p_2() {
        this.exo = new HlsPlaylistParser();
    }

    /**
     * The previous media playlist may be null and is passed on as null; the multivariant one must
     * be non-null.
     */
    public p_2(m_2 multivariantPlaylist, j_2 previousMediaPlaylist) {
        this.exo = new HlsPlaylistParser(multivariantPlaylist.multivariant,
                previousMediaPlaylist == null ? null : previousMediaPlaylist.media);
    }

    public n_2 c(Uri uri, InputStream inputStream) throws IOException {
        return n_2.of(exo.parse(uri, inputStream));
    }

    /**
     * e passes its input straight to c, which takes an InputStream, so j0.o_2 must be an
     * InputStream type.
     */
    @Override
    public n_2 e(Uri uri, j0.o_2 input) throws IOException {
        return c(uri, input);
    }
}
