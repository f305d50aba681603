/*
 * Carries library PlaybackParameters to A0_2.c; the forwarder makes one for each event.
 */
package B;

/** PlaybackParameters. */
public final class z0_2 {
    public final com.google.android.exoplayer2.PlaybackParameters exo;

    public z0_2(com.google.android.exoplayer2.PlaybackParameters exo) {
        this.exo = exo;
    }
}
