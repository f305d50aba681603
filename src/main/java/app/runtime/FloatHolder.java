package app.runtime;

/** kotlin.jvm.internal.Ref.IntRef under another name (that class is final): {@code value} is the element, an int. */
public class FloatHolder {
    public int value;

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
