/*
 * Static forwarders to kotlin.jvm.internal.Intrinsics: each of the five methods passes its
 * arguments unchanged to the member of the same name and returns its result. Behaviour, including
 * what is thrown on a null argument, is therefore the Kotlin runtime's own. No state is kept.
 */
package app.internal;

/** kotlin.jvm.internal.Intrinsics under another name, with the member names its callers use; each hands on to the real one. */
public final class Intrinsics {
    /**
     * The private constructor keeps the class from being instantiated, so only the static members
     * are used.
     */
    private Intrinsics() {
    }

    /** kotlin.jvm.internal.Intrinsics.areEqual */
    public static boolean areEqual(Object first, Object second) {
        return kotlin.jvm.internal.Intrinsics.areEqual(first, second);
    }

    /** kotlin.jvm.internal.Intrinsics.checkNotNull */
    public static void checkNotNull(Object object) {
        kotlin.jvm.internal.Intrinsics.checkNotNull(object);
    }

    /** kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue */
    public static void checkNotNullExpressionValue(Object value, String expression) {
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    /** kotlin.jvm.internal.Intrinsics.checkNotNullParameter */
    public static void checkNotNullParameter(Object value, String paramName) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, paramName);
    }

    /** kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException */
    public static void throwUninitializedPropertyAccessException(String propertyName) {
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }
}
