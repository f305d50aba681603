package app.worker;

/** ExoPlayerImpl.ComponentListener: the focus and noisy-audio handlers reach the player through it. */
public class PlayerHolder {
    public final MediaClock player;

    public PlayerHolder(MediaClock player) {
        this.player = player;
    }
}
