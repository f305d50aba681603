package hls;

import network.SampleStream;

/** ExoPlayer's HlsPlaylistParser: for a multivariant playlist, or for media playlists of one. */
public final class TrackEmitter implements SampleStream {
    public final TrackRequest multivariantPlaylist;
    public final TrackRequestSpec previousMediaPlaylist;

    public TrackEmitter() {
        this(null, null);
    }

    public TrackEmitter(TrackRequest multivariantPlaylist, TrackRequestSpec previousMediaPlaylist) {
        this.multivariantPlaylist = multivariantPlaylist;
        this.previousMediaPlaylist = previousMediaPlaylist;
    }
}
