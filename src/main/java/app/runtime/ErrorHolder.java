package app.runtime;

/** kotlin.jvm.internal.Ref.ObjectRef under another name (that class is final): {@code text} is the element. */
public class ErrorHolder {
    public Object text;

    @Override
    public String toString() {
        return String.valueOf(text);
    }
}
