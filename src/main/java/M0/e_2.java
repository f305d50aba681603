package M0;

import java.util.List;
import kotlin.text.StringsKt;

/** kotlin.text.StringsKt (Strings part) under its shrunk name: each member hands on to the real one. */
public final class e_2 {
    private e_2() {
    }

    /** contains(other, ignoreCase) */
    public static boolean d0(CharSequence text, CharSequence other, boolean ignoreCase) {
        return StringsKt.contains(text, other, ignoreCase);
    }

    /** isBlank */
    public static boolean l0(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    /** removePrefix */
    public static String p0(String text, String prefix) {
        return StringsKt.removePrefix(text, prefix);
    }

    /** the text with {@code suffix} appended (the player adds "?siren=1" to a stream URL with it) */
    public static String q0(String text, String suffix) {
        return text.concat(suffix);
    }

    /** split(vararg delimiters: Char) */
    public static List<String> s0(CharSequence text, char[] delimiters) {
        return StringsKt.split(text, delimiters, false, 0);
    }

    /** split(vararg delimiters: String) */
    public static List<String> t0(CharSequence text, String[] delimiters) {
        return StringsKt.split(text, delimiters, false, 0);
    }

    /** trim */
    public static CharSequence w0(CharSequence text) {
        return StringsKt.trim(text);
    }
}
