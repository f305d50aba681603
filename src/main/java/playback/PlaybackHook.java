package playback;

/** Hooks of a player component: state and bounds changes, and reset/clear. */
public interface PlaybackHook {
    void onStateChanged(int first, int second, int third, boolean flag);

    void onBoundsChanged(int first, int second, int third, int fourth);

    void reset();

    void clear();
}
