/*
 * Wraps a library MediaLoadData so listener signatures can carry it.
 */
package b0;

import com.google.android.exoplayer2.source.MediaLoadData;

/** MediaLoadData. */
public final class t_2 {
    public final MediaLoadData exo;

    public t_2(MediaLoadData exo) {
        this.exo = exo;
    }
}
