package app.common;

/** kotlin's UNINITIALIZED_VALUE marker under its shrunk name: {@code b} is the marker. */
public final class k_2 {
    public static final k_2 b = new k_2();
    /** kotlin.Unit, as the shrunk Function0 bodies return it. */
    public static final kotlin.Unit c = kotlin.Unit.INSTANCE;

    private k_2() {
    }
}
