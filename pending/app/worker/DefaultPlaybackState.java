/*
 * Final subclass of PlaybackStateBase that passes its PlaybackState2 unchanged to the base
 * constructor.
 */
package app.worker;

public final class DefaultPlaybackState extends PlaybackStateBase {

    static {
        PlaybackState2 state2 = new PlaybackState2();
        new DefaultPlaybackState(state2);
    }

    public DefaultPlaybackState(PlaybackState2 v) {
        super(v);
    }
}
