/*
 * Holds one ExoPlayer DecoderCounters object in a final field, which callers reach through exo.
 */
package E;

import com.google.android.exoplayer2.decoder.DecoderCounters;

/** DecoderCounters. */
public final class d_2 {
    public final DecoderCounters exo;

    public d_2(DecoderCounters exo) {
        this.exo = exo;
    }
}
