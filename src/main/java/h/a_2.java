package h;

/**
 * androidx ColorUtils' per-thread scratch array (TEMP_ARRAY, private there) under its shrunk name:
 * a double[3] for colour-space conversions, made by the caller on first use.
 */
public final class a_2 {
    public static final ThreadLocal<double[]> a = new ThreadLocal<>();

    private a_2() {
    }
}
