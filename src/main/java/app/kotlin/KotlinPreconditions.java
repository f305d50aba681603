package app.kotlin;

/** kotlin.jvm.internal.Intrinsics under another name, with the member names its callers use; each hands on to the real one. */
public final class KotlinPreconditions {
    private KotlinPreconditions() {
    }

    /** kotlin.jvm.internal.Intrinsics.areEqual */
    public static boolean areEqual(Object first, Object second) {
        return kotlin.jvm.internal.Intrinsics.areEqual(first, second);
    }

    /** kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue, under the name callers use */
    public static void checkExpressionNotNull(Object value, String expression) {
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    /** kotlin.jvm.internal.Intrinsics.checkNotNull */
    public static void checkNotNull(Object object) {
        kotlin.jvm.internal.Intrinsics.checkNotNull(object);
    }

    /** kotlin.jvm.internal.Intrinsics.checkNotNullParameter, under the name callers use */
    public static void checkParameterNotNull(Object value, String paramName) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, paramName);
    }

    /** kotlin.jvm.internal.FunctionReferenceImpl under another name, with the constructor callers use. */
    public static class FunctionReferenceBase extends kotlin.jvm.internal.FunctionReferenceImpl {
        public FunctionReferenceBase(int arity, Class owner, String name, String signature) {
            super(arity, owner, name, signature, 0);
        }
    }

    /** The owner class (a Kotlin file facade) that such a function reference names; only its class literal is used. */
    public static final class FunctionReferenceOwner {
        private FunctionReferenceOwner() {
        }
    }
}
