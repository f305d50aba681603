package widget;

/**
 * Listener of sylario.lkmp.skinner.c.MSlider: every progress change, and the start (true) and end
 * (false) of a drag by the user.
 */
public interface Listener {
    void onProgressChanged(int progress);

    void onTrackingChanged(int progress, boolean tracking);
}
