/*
 * Holds a library Player.PositionInfo so it can be passed to A0_2.n.
 */
package B;

/** Player.PositionInfo. */
public final class B0_2 {
    public final com.google.android.exoplayer2.Player.PositionInfo exo;

    public B0_2(com.google.android.exoplayer2.Player.PositionInfo exo) {
        this.exo = exo;
    }
}
