/*
 * Turns text into an Integer, or gives null when the text is empty, malformed or outside the int
 * range.
 */
package CharsetKit;

import kotlin.text.StringsKt;

/** kotlin.text's toIntOrNull under another name. */
public final class NumberParser {
    private NumberParser() {
    }

    public static Integer parseOrNull(String text) {
        return StringsKt.toIntOrNull(text);
    }
}
