package app.lang;

/** kotlin.jvm.internal.Ref.ObjectRef under another name (that class is final): a mutable reference a lambda shares. */
public class ObjectHolder {
    public Object value;

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
