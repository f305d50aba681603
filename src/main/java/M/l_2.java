/*
 * Fragmented MP4 extractor. A null timestampAdjuster passes null, and any other passes its exo
 * field. No side track is given, and closedCaptionFormats is cast to a Format list unchecked.
 */
package M;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.mp4.FragmentedMp4Extractor;

import java.util.List;

/** FragmentedMp4Extractor(flags, timestampAdjuster, closedCaptionFormats). */
public final class l_2 extends G.ForwardingExtractor {
    @SuppressWarnings("unchecked")
    public l_2(int flags, k0.v_2 timestampAdjuster, List closedCaptionFormats) {
        super(new FragmentedMp4Extractor(flags, timestampAdjuster == null ? null : timestampAdjuster.exo, null,
                (List<Format>) closedCaptionFormats));
    }
}
