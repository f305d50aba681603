package app.runtime;

/** kotlin.jvm.internal.Ref.BooleanRef under another name (that class is final): {@code isVal} is the element. */
public class FormatFlag {
    public boolean isVal;

    @Override
    public String toString() {
        return String.valueOf(isVal);
    }
}
