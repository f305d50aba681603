package app.net;

/** Builds request addresses: concat(base, suffix). */
public final class URLConnectionFactory {
    private URLConnectionFactory() {
    }

    public static String concat(String base, String suffix) {
        return base + suffix;
    }
}
