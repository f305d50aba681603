package f0;

import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsMultivariantPlaylist;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist;

import java.util.List;

/** HlsPlaylist: a the base URI; a(keys) copies it filtered to the stream keys. */
public abstract class n_2 {
    public final HlsPlaylist exo;
    public final String a;

    protected n_2(HlsPlaylist exo) {
        this.exo = exo;
        this.a = exo.baseUri;
    }

    /** Wraps a parsed playlist as j_2 (media) or m_2 (multivariant). */
    public static n_2 of(HlsPlaylist playlist) {
        return playlist instanceof HlsMediaPlaylist
                ? new j_2((HlsMediaPlaylist) playlist)
                : new m_2((HlsMultivariantPlaylist) playlist);
    }

    /** copy(streamKeys). */
    public n_2 a(List<?> streamKeys) {
        @SuppressWarnings("unchecked")
        List<StreamKey> keys = (List<StreamKey>) streamKeys;
        return of(exo.copy(keys));
    }
}
