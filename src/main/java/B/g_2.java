package B;

/**
 * AudioFocusManager as the inlined stop/release code touches it: c the player control, c(...)
 * updateAudioFocus, a() release. The real player manages audio focus itself.
 */
public final class g_2 {
    public Object c;

    /** updateAudioFocus(playWhenReady, playbackState); returns PLAYER_COMMAND_PLAY_WHEN_READY. */
    public int c(int playbackState, boolean playWhenReady) {
        return 1;
    }

    public void a() {
    }
}
