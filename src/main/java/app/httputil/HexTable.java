package app.httputil;

import okhttp3.internal.Util;

/** OkHttp's internal utilities under another name: each member hands on to the real one. */
public final class HexTable {
    private HexTable() {
    }

    /** checkOffsetAndCount */
    public static void checkBounds(long arrayLength, long offset, long count) {
        Util.checkOffsetAndCount(arrayLength, offset, count);
    }

    /** format with Locale.US */
    public static String format(String format, Object... args) {
        return Util.format(format, args);
    }

    /** isSensitiveHeader: Authorization, Cookie, Proxy-Authorization, Set-Cookie */
    public static boolean isSensitiveHeader(String name) {
        return Util.isSensitiveHeader(name);
    }
}
