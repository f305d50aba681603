package app.util;

/**
 * kotlin.jvm.internal pieces under another name: Intrinsics' checks (as statics here and in the
 * nested {@link Intrinsics}), FunctionReferenceImpl ({@link FunctionReferenceBase}) and the owner
 * class literal of such a reference ({@link IntrinsicsKotlin}). Each check hands on to the real one.
 */
public final class KotlinPreconditions {
    private KotlinPreconditions() {
    }

    /** kotlin.jvm.internal.Intrinsics.areEqual */
    public static boolean areEqual(Object first, Object second) {
        return kotlin.jvm.internal.Intrinsics.areEqual(first, second);
    }

    /** kotlin.jvm.internal.Intrinsics.checkNotNull */
    public static void checkNotNull(Object object) {
        kotlin.jvm.internal.Intrinsics.checkNotNull(object);
    }

    /** kotlin.jvm.internal.Intrinsics under another name, with its real member names. */
    public static final class Intrinsics {
        private Intrinsics() {
        }

        public static boolean areEqual(Object first, Object second) {
            return kotlin.jvm.internal.Intrinsics.areEqual(first, second);
        }

        public static void checkNotNull(Object object) {
            kotlin.jvm.internal.Intrinsics.checkNotNull(object);
        }

        public static void checkNotNullExpressionValue(Object value, String expression) {
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(value, expression);
        }

        public static void checkNotNullParameter(Object value, String paramName) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, paramName);
        }
    }

    /** kotlin.jvm.internal.FunctionReferenceImpl under another name, with the constructor callers use. */
    public static class FunctionReferenceBase extends kotlin.jvm.internal.FunctionReferenceImpl {
        public FunctionReferenceBase(int arity, Class owner, String name, String signature) {
            super(arity, owner, name, signature, 0);
        }
    }

    /** The owner class (a Kotlin file facade) that such a function reference names; only its class literal is used. */
    public static final class IntrinsicsKotlin {
        private IntrinsicsKotlin() {
        }
    }
}
