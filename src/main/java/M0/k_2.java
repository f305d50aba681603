package M0;

import kotlin.text.StringsKt;

/** kotlin.text (StringNumberConversionsJVM part) under its shrunk name. */
public final class k_2 {
    private k_2() {
    }

    /** true when the text is a valid float number (the check behind toFloatOrNull) */
    public static boolean V(String text) {
        return StringsKt.toFloatOrNull(text) != null;
    }
}
