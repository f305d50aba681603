/*
 * Wraps a parsed multivariant playlist, keeping the typed playlist beside the base fields n_2
 * copies.
 */
package f0;

import com.google.android.exoplayer2.source.hls.playlist.HlsMultivariantPlaylist;

/** HlsMultivariantPlaylist. */
public final class m_2 extends n_2 {
    public final HlsMultivariantPlaylist multivariant;

    public m_2(HlsMultivariantPlaylist exo) {
        super(exo);
        this.multivariant = exo;
    }
}
