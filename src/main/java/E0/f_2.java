package E0;

import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * kotlin.jvm.internal.FunctionReferenceImpl under its shrunk name; {@code g} is the bound receiver
 * (CallableReference.receiver, which is protected there).
 */
public class f_2 extends FunctionReferenceImpl {
    public final Object g;

    public f_2(int arity, Object receiver, Class owner, String name, String signature) {
        super(arity, receiver, owner, name, signature, 0);
        this.g = receiver;
    }

    public f_2(int arity, Class owner, String name, String signature) {
        super(arity, owner, name, signature, 0);
        this.g = NO_RECEIVER;
    }
}
