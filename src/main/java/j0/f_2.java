package j0;

/** BandwidthMeter. */
public interface f_2 {
}
