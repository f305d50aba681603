package E0;

/** kotlin.jvm.internal.Ref.BooleanRef under its shrunk name (that class is final): {@code f} is the element. */
public class k_2 {
    public boolean f;

    @Override
    public String toString() {
        return String.valueOf(f);
    }
}
