package d;

/** androidx.collection ContainerHelpers' shared empty arrays under a shrunk name: a ints, b objects. */
public final class a_2 {
    public static final int[] a = new int[0];
    public static final Object[] b = new Object[0];

    private a_2() {
    }
}
