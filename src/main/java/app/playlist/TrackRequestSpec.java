package app.playlist;

import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import java.util.ArrayList;
import n0.D_2;

/**
 * An HLS media playlist as the PCM player (PcmPlayer, PlayTask) reads it: live or not, its total
 * duration and the start of each segment. Made from the parsed playlist HlsSource holds (f0.j_2).
 */
public final class TrackRequestSpec {
    /** True while the playlist has no end tag (a live stream that keeps growing). */
    public final boolean live;
    public final long durationUs;
    public final D_2 segments;

    public TrackRequestSpec(boolean live, long durationUs, D_2 segments) {
        this.live = live;
        this.durationUs = durationUs;
        this.segments = segments;
    }

    public static TrackRequestSpec of(f0.j_2 playlist) {
        if (playlist == null) {
            return null;
        }
        HlsMediaPlaylist media = playlist.media;
        ArrayList<SegmentInfo> segments = new ArrayList<>(media.segments.size());
        for (HlsMediaPlaylist.Segment segment : media.segments) {
            segments.add(new SegmentInfo(segment.relativeStartTimeUs, segment.durationUs));
        }
        return new TrackRequestSpec(!media.hasEndTag, media.durationUs, D_2.i(segments));
    }
}
