package KotlinPreconditions;

/** kotlin.jvm.internal.Ref.LongRef under another name (that class is final): {@code value} is the element. */
public class LongHolder {
    public long value;

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
