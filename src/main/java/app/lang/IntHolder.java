package app.lang;

/** kotlin.jvm.internal.Ref.IntRef under another name (that class is final): a mutable int a lambda shares. */
public class IntHolder {
    public int value;

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
