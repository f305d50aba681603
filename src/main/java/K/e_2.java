/*
 * Builds an ExoPlayer DefaultTsPayloadReaderFactory from flags and a caption format list that
 * arrives untyped. Anything that is not a List, null included, becomes an empty list instead of
 * causing a cast failure.
 */
package K;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.ts.DefaultTsPayloadReaderFactory;

import java.util.Collections;
import java.util.List;

/** DefaultTsPayloadReaderFactory(flags, closedCaptionFormats). */
public final class e_2 {
    public final DefaultTsPayloadReaderFactory exo;

    @SuppressWarnings("unchecked")
    public e_2(int flags, Object closedCaptionFormats) {
        this.exo = new DefaultTsPayloadReaderFactory(flags,
                closedCaptionFormats instanceof List ? (List<Format>) closedCaptionFormats : Collections.<Format>emptyList());
    }
}
