/*
 * Holds a TimestampAdjuster built from the first sample timestamp; callers use exo directly.
 */
package k0;

import com.google.android.exoplayer2.util.TimestampAdjuster;

/** TimestampAdjuster(firstSampleTimestampUs). */
public final class v_2 {
    public final TimestampAdjuster exo;

    public v_2(long firstSampleTimestampUs) {
        this.exo = new TimestampAdjuster(firstSampleTimestampUs);
    }
}
