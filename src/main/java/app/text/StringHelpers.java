package app.text;

import kotlin.text.StringsKt;

/** kotlin.text.StringsKt (isBlank, trim, take) under another name: each member hands on to the real one. */
public final class StringHelpers {
    private StringHelpers() {
    }

    public static boolean isBlank(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    public static CharSequence trim(CharSequence text) {
        return StringsKt.trim(text);
    }

    /** take (count first) */
    public static String take(int n, String text) {
        return StringsKt.take(text, n);
    }
}
