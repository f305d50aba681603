package f0;

import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;

/**
 * HlsMediaPlaylist.SegmentBase: f url, g initialization segment, h duration (us), k DRM init
 * data, l full-segment key URI, m IV, n byte range offset, o byte range length, p gap tag.
 */
public class h_2 {
    public final String f;
    public final HlsMediaPlaylist.Segment g;
    public final long h;
    public final DrmInitData k;
    public final String l;
    public final String m;
    public final long n;
    public final long o;
    public final boolean p;

    public h_2(HlsMediaPlaylist.SegmentBase exo) {
        this.f = exo.url;
        this.g = exo.initializationSegment;
        this.h = exo.durationUs;
        this.k = exo.drmInitData;
        this.l = exo.fullSegmentEncryptionKeyUri;
        this.m = exo.encryptionIV;
        this.n = exo.byteRangeOffset;
        this.o = exo.byteRangeLength;
        this.p = exo.hasGapTag;
    }
}
