package app.session;

/**
 * The raw outcome of one HTTP exchange: the reply text (or "ERROR"), the final URL, the status code
 * and whether the exchange failed before a reply was read.
 */
public final class HttpResponse {
    public final String text;
    public final String url;
    public final HttpBody body;
    public final int code;
    public final CookieStore cookies;
    public final boolean failed;

    public HttpResponse(String text, String url, HttpBody body, int code, CookieStore cookies, boolean failed) {
        this.text = text;
        this.url = url;
        this.body = body;
        this.code = code;
        this.cookies = cookies;
        this.failed = failed;
    }
}
