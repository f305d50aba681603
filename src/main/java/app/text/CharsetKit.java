package app.text;

import java.nio.charset.Charset;

/** The UTF-8 charset (kotlin.text.Charsets.UTF_8) under the names its Java callers use. */
public final class CharsetKit {
    public static final Charset DEFAULT = kotlin.text.Charsets.UTF_8;
    public static final Charset DEFAULT_CHARSET = kotlin.text.Charsets.UTF_8;

    private CharsetKit() {
    }
}
