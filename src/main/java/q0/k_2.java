package q0;

/**
 * Kotlin's markers: b is the "not initialized yet" value of a lazy (i_2), c is Unit.INSTANCE (the
 * result of callbacks without a value).
 */
public final class k_2 {
    public static final k_2 b = new k_2();
    public static final kotlin.Unit c = kotlin.Unit.INSTANCE;

    private k_2() {
    }

    @Override
    public String toString() {
        return "UNINITIALIZED_VALUE";
    }
}
