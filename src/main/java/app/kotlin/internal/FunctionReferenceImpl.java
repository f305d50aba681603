package app.kotlin.internal;

/** kotlin.jvm.internal.FunctionReferenceImpl under another package, with the constructor callers use. */
public class FunctionReferenceImpl extends kotlin.jvm.internal.FunctionReferenceImpl {
    public FunctionReferenceImpl(int arity, Class owner, String name, String signature) {
        super(arity, owner, name, signature, 0);
    }
}
