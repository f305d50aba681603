/*
 * Carries a library DeviceInfo to A0_2.z unchanged.
 */
package B;

/** DeviceInfo. */
public final class n_2 {
    public final com.google.android.exoplayer2.DeviceInfo exo;

    public n_2(com.google.android.exoplayer2.DeviceInfo exo) {
        this.exo = exo;
    }
}
