package E0;

/** kotlin.jvm.internal.Ref.BooleanRef under another package (that class is final): a mutable flag a lambda shares. */
public class BooleanRef {
    public boolean element;

    @Override
    public String toString() {
        return String.valueOf(element);
    }
}
