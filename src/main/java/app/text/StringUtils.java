/*
 * Stateless static pass-throughs to kotlin.text.StringsKt; each method returns exactly what the
 * Kotlin function returns.
 */
package app.text;

import java.util.List;

import kotlin.text.StringsKt;

/** kotlin.text string helpers under the name their Java callers use. */
public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isBlank(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    public static CharSequence trim(CharSequence text) {
        return StringsKt.trim(text);
    }

    public static boolean contains(CharSequence text, CharSequence other, boolean ignoreCase) {
        return StringsKt.contains(text, other, ignoreCase);
    }

    public static List<String> split(CharSequence text, String[] delimiters) {
        // ignoreCase false matches delimiters case-sensitively, and limit 0 puts no cap on the
        // number of pieces; empty pieces are kept.
        return StringsKt.split(text, delimiters, false, 0);
    }
}
