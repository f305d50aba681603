package app.playback;

/**
 * A position the PCM player should play from. Compared by identity: a new request supersedes the
 * old one even for the same position (PcmPlayer.ticket).
 */
public final class LoadRequest {
    public final long positionUs;

    public LoadRequest(long positionUs) {
        this.positionUs = positionUs;
    }
}
