/*
 * Wraps one media-playlist segment: the superclass copies the shared fields, and exo keeps the
 * segment itself.
 */
package f0;

import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;

/** HlsMediaPlaylist.Segment. */
public final class g_2 extends h_2 {
    public final HlsMediaPlaylist.Segment exo;

    public g_2(HlsMediaPlaylist.Segment exo) {
        super(exo);
        this.exo = exo;
    }
}
