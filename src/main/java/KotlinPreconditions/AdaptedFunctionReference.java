package KotlinPreconditions;

/** kotlin.jvm.internal.AdaptedFunctionReference under another package, with the constructor callers use. */
public class AdaptedFunctionReference extends kotlin.jvm.internal.AdaptedFunctionReference {
    public AdaptedFunctionReference(int arity, Class owner, String name, String signature) {
        super(arity, owner, name, signature, 0);
    }
}
