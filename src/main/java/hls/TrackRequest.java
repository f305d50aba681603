package hls;

/** An HLS multivariant playlist (ExoPlayer's HlsMultivariantPlaylist): its base URI. */
public class TrackRequest {
    public final String baseUri;

    public TrackRequest(String baseUri) {
        this.baseUri = baseUri;
    }
}
