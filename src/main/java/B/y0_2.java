/*
 * Carries library Player.Commands to A0_2.l unchanged.
 */
package B;

/** Player.Commands. */
public final class y0_2 {
    public final com.google.android.exoplayer2.Player.Commands exo;

    public y0_2(com.google.android.exoplayer2.Player.Commands exo) {
        this.exo = exo;
    }
}
