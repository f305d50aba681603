package CharsetKit;

import java.util.List;
import kotlin.text.StringsKt;

/** kotlin.text.StringsKt (split, trim, take, contains, isBlank, startsWith) under another package: each member hands on to the real one. */
public final class StringUtils {
    private StringUtils() {
    }

    /** split(vararg delimiters: String) */
    public static List<String> split(CharSequence text, String[] delimiters) {
        return StringsKt.split(text, delimiters, false, 0);
    }

    /** split(vararg delimiters: Char) */
    public static List<String> splitChars(CharSequence text, char[] delimiters) {
        return StringsKt.split(text, delimiters, false, 0);
    }

    public static boolean contains(CharSequence text, CharSequence other, boolean ignoreCase) {
        return StringsKt.contains(text, other, ignoreCase);
    }

    public static boolean isBlank(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(text, prefix, ignoreCase);
    }

    public static CharSequence trim(CharSequence text) {
        return StringsKt.trim(text);
    }

    /** take (count first) */
    public static String take(int n, String text) {
        return StringsKt.take(text, n);
    }

    /** the URL with {@code query} appended (downloads add "?siren=1" to a track URL this way) */
    public static String appendQuery(String url, String query) {
        return url.concat(query);
    }
}
