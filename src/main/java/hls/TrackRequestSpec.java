package hls;

/** An HLS media playlist (ExoPlayer's HlsMediaPlaylist): its base URI. */
public class TrackRequestSpec {
    public final String baseUri;

    public TrackRequestSpec(String baseUri) {
        this.baseUri = baseUri;
    }
}
