/*
 * Wraps a library LoadEventInfo so listener signatures can carry it.
 */
package b0;

import com.google.android.exoplayer2.source.LoadEventInfo;

/** LoadEventInfo. */
public final class o_2 {
    public final LoadEventInfo exo;

    public o_2(LoadEventInfo exo) {
        this.exo = exo;
    }
}
