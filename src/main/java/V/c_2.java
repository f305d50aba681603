/*
 * Wraps one IcyInfo entry, reading its stream title once at construction.
 */
package V;

import com.google.android.exoplayer2.metadata.icy.IcyInfo;

/** IcyInfo: g the stream title. */
public final class c_2 implements R.b_2 {
    public final IcyInfo exo;
    public final String g;

    public c_2(IcyInfo exo) {
        this.exo = exo;
        this.g = exo.title;
    }
}
