package E0;

/** kotlin.jvm.internal.Ref.IntRef under its shrunk name (that class is final): {@code f} is the element. */
public class m_2 {
    public int f;

    @Override
    public String toString() {
        return String.valueOf(f);
    }
}
