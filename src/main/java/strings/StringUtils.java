package strings;

import kotlin.text.StringsKt;

/** kotlin.text.StringsKt under another package: {@code startsWith(prefix, ignoreCase)}. */
public final class StringUtils {
    private StringUtils() {
    }

    public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(text, prefix, ignoreCase);
    }
}
