/*
 * Wraps a reusable Timeline.Period that P0_2.g fills in place, so a reads from whichever period
 * was last loaded into it.
 */
package B;

import com.google.android.exoplayer2.Timeline;

/** Timeline.Period: a(adGroupIndex, adIndexInAdGroup) = getAdDurationUs. */
public final class N0_2 {
    public final Timeline.Period exo = new Timeline.Period();

    public long a(int adGroupIndex, int adIndexInAdGroup) {
        return exo.getAdDurationUs(adGroupIndex, adIndexInAdGroup);
    }
}
