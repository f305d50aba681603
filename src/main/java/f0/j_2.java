/*
 * Wraps a parsed media playlist and converts each segment into a g_2 once, at construction.
 */
package f0;

import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** HlsMediaPlaylist: r the segments (g_2). */
public final class j_2 extends n_2 {
    public final HlsMediaPlaylist media;
    public final List<g_2> r;

    public j_2(HlsMediaPlaylist exo) {
        super(exo);
        this.media = exo;
        // Presized to the segment count; the wrappers keep the playlist's order.
        ArrayList<g_2> segments = new ArrayList<>(exo.segments.size());
        for (HlsMediaPlaylist.Segment segment : exo.segments) {
            segments.add(new g_2(segment));
        }
        // Callers get a read-only view, so r cannot be changed through this object.
        this.r = Collections.unmodifiableList(segments);
    }
}
