package M0;

import java.nio.charset.Charset;

/** kotlin.text.Charsets under another package, with its real member name. */
public final class Charsets {
    public static final Charset UTF_8 = kotlin.text.Charsets.UTF_8;

    private Charsets() {
    }
}
