package collection;

/** Hash table size for n keys: a power of two kept at most 70% full (at least 2). */
public final class HashSizes {
    private HashSizes() {
    }

    public static int tableSize(int n) {
        n = Math.max(n, 2);
        int size = Integer.highestOneBit(n - 1) << 1;
        while (size * 0.7 < n) {
            size <<= 1;
        }
        return size;
    }
}
