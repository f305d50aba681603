package app.clock;

/** Marks a removed slot of a LongObjectList until it is compacted. */
public final class Tombstone {
    public static final Object REMOVED = new Object();

    private Tombstone() {
    }
}
