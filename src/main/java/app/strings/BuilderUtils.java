package app.strings;

/** StringBuilder chains that Kotlin string templates compile to. */
public final class BuilderUtils {
    private BuilderUtils() {
    }

    /** Appends value and suffix to builder and returns the whole text. */
    public static String appendAndBuild(StringBuilder builder, String value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }
}
