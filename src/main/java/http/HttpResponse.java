package http;

/** A fetched page: its text (body), the status code and the url it finally came from. */
public final class HttpResponse {
    public final String body;
    public final int code;
    public final String url;

    public HttpResponse(String body, int code, String url) {
        this.body = body;
        this.code = code;
        this.url = url;
    }
}
