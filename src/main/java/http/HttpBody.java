package http;

import java.util.LinkedHashMap;

/** The request headers of a page fetch (AppAdapter.fetchUrl), sent in the order they were added. */
public final class HttpBody {
    public final LinkedHashMap<String, String> headers = new LinkedHashMap<>();

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }
}
