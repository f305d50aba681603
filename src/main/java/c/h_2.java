package c;

/** androidx.collection ArraySet's capacity step under a shrunk name: {@code a(set, n)} is ensureCapacity. */
public final class h_2 {
    private h_2() {
    }

    public static void a(f_2<?> set, int minimumCapacity) {
        set.set.ensureCapacity(minimumCapacity);
    }
}
