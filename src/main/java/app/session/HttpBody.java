package app.session;

/**
 * Body descriptor of an HttpResponse. The API replies carry no body metadata beyond the text, so
 * every reply uses the shared DEFAULT.
 */
public final class HttpBody {
    public static final HttpBody DEFAULT = new HttpBody();
}
