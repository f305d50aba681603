package M0;

import kotlin.text.StringsKt;

/** kotlin.text (StringNumberConversions part) under its shrunk name. */
public final class l_2 {
    private l_2() {
    }

    /** toIntOrNull */
    public static Integer W(String text) {
        return StringsKt.toIntOrNull(text);
    }
}
