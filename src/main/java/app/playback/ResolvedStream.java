package app.playback;

/** The stream an API response names (StreamResolver.resolve): its url, "" when it names none. */
public final class ResolvedStream {
    public final String url;

    public ResolvedStream(String url) {
        this.url = url;
    }
}
