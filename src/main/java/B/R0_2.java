/*
 * Carries a library Tracks object to A0_2.y unchanged.
 */
package B;

/** Tracks. */
public final class R0_2 {
    public final com.google.android.exoplayer2.Tracks exo;

    public R0_2(com.google.android.exoplayer2.Tracks exo) {
        this.exo = exo;
    }
}
