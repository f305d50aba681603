package E0;

/** kotlin.jvm.internal.Ref.LongRef under its shrunk name (that class is final): {@code f} is the element. */
public class n_2 {
    public long f;

    @Override
    public String toString() {
        return String.valueOf(f);
    }
}
