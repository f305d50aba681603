/*
 * Wraps a library Timeline and fills the period and window holders that callers supply in place.
 * It returns the same holder so calls can be chained.
 */
package B;

import com.google.android.exoplayer2.Timeline;

/** Timeline: g getPeriodByUid, p isEmpty, m getWindow. */
public final class P0_2 {
    public final Timeline exo;

    public P0_2(Timeline exo) {
        this.exo = exo;
    }

    public N0_2 g(Object periodUid, N0_2 period) {
        exo.getPeriodByUid(periodUid, period.exo);
        return period;
    }

    public boolean p() {
        return exo.isEmpty();
    }

    /**
     * Copies durationUs into n after the fill, so n is current only right after this call.
     */
    public O0_2 m(int windowIndex, O0_2 window, long defaultPositionProjectionUs) {
        exo.getWindow(windowIndex, window.exo, defaultPositionProjectionUs);
        window.n = window.exo.durationUs;
        return window;
    }
}
