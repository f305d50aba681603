package collection;

/** Hash spreading of the pooled map tables (the Murmur3 mixing step Guava's Hashing.smear uses). */
public final class CapacityChecks {
    private CapacityChecks() {
    }

    public static int spread(int hashCode) {
        return (int) (0x1b873593L * Integer.rotateLeft((int) (hashCode * 0xcc9e2d51L), 15));
    }
}
