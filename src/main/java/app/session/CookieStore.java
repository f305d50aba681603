package app.session;

/**
 * Cookies of an HttpResponse. The API is stateless (the token travels in the form), so every reply
 * uses the shared empty DEFAULT.
 */
public final class CookieStore {
    public static final CookieStore DEFAULT = new CookieStore();
}
