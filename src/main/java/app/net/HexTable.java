package app.net;

import okhttp3.internal.Util;

/** OkHttp's client name and empty byte array (okhttp3.internal.Util) under the names CallDispatcher uses. */
public final class HexTable {
    public static final String clientName = Util.okHttpName;
    public static final byte[] emptyBytes = Util.EMPTY_BYTE_ARRAY;

    private HexTable() {
    }
}
