package app.common;

/**
 * kotlin's UnsafeLazyImpl under its shrunk name: {@code f} is the initializer (a D0.a_2), {@code g}
 * the value, {@link k_2#b} until first read.
 */
public final class l_2 implements b_2 {
    public Object f;
    public Object g = k_2.b;

    @Override
    public Object getValue() {
        if (g == k_2.b) {
            g = ((D0.a_2) f).invoke();
            f = null;
        }
        return g;
    }
}
