package app.runtime;

/** kotlin.jvm.internal.Ref.ObjectRef under another name (that class is final): {@code value} is the element. */
public class OutputObject {
    public Object value;

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
