package http;

import java.util.LinkedHashMap;

/** Cookies a site set during a fetch (name to value), sent back on the following requests. */
public final class CookieStore {
    public final LinkedHashMap<String, String> cookies = new LinkedHashMap<>();
}
