package text;

/** The end of a data class's generated toString: the last field and the closing character. */
public final class StringHelpers {
    private StringHelpers() {
    }

    public static String finish(StringBuilder builder, int value, char end) {
        return builder.append(value).append(end).toString();
    }
}
