package app.clock;

/**
 * A long-keyed sparse list (sorted keys, parallel values). Removal puts Tombstone.REMOVED in the
 * slot and sets dirty; size() and holderAt() compact first.
 */
public final class LongObjectList {
    public long[] keys = new long[0];
    public Object[] values = new Object[0];
    public int count;
    public boolean dirty;

    private void compact() {
        int kept = 0;
        for (int i = 0; i < count; i++) {
            Object value = values[i];
            if (value != Tombstone.REMOVED) {
                if (i != kept) {
                    keys[kept] = keys[i];
                    values[kept] = value;
                    values[i] = null;
                }
                kept++;
            }
        }
        dirty = false;
        count = kept;
    }

    public int size() {
        if (dirty) compact();
        return count;
    }

    public Object holderAt(int index) {
        if (dirty) compact();
        return values[index];
    }
}
