package E0;

import kotlin.text.Regex;

/**
 * Two shrunk Kotlin classes merged under one name: with no argument it is
 * kotlin.jvm.internal.Ref.ObjectRef ({@code g} is the element); built from a pattern it is
 * kotlin.text.Regex ({@code g} is the compiled java.util.regex.Pattern, {@code a} is replace).
 */
public class o_2 {
    public Object g;
    private final Regex regex;

    public o_2() {
        this.regex = null;
    }

    public o_2(String pattern) {
        this.regex = new Regex(pattern);
        this.g = this.regex.toPattern();
    }

    /** Regex.replace(input, replacement) */
    public final String a(CharSequence input, String replacement) {
        return regex.replace(input, replacement);
    }

    @Override
    public String toString() {
        return regex != null ? regex.toString() : String.valueOf(g);
    }
}
