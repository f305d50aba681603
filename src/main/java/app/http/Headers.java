package app.http;

/**
 * OkHttp's Headers under another name (its constructor is private there): built from alternating
 * names and values already checked by the caller; {@link #toHeaders()} gives the real one.
 */
public final class Headers {
    private final okhttp3.Headers headers;

    public Headers(String[] namesAndValues) {
        this.headers = okhttp3.Headers.of(namesAndValues);
    }

    public okhttp3.Headers toHeaders() {
        return headers;
    }

    public String get(String name) {
        return headers.get(name);
    }

    public int size() {
        return headers.size();
    }

    @Override
    public String toString() {
        return headers.toString();
    }
}
