/*
 * Looks a key up by probing the hash table from the key's spread hash. It stops at an offset whose
 * key equals it, returning the entry right after that key in pairs, or at an empty-slot marker,
 * returning null. Iteration ignores the table and walks pairs two at a time, so entries come out
 * in stored order. A single pair is checked directly without a table, and an empty map answers
 * null at once.
 */
package collect;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * An immutable map built by pool.SimplePool (pair mode): keys and values alternate in pairs, and
 * hashTable (byte[], short[] or int[] by size, null for a single pair) holds the offset of each
 * key at its smeared hash slot, with all bits set marking an empty slot (linear probing).
 */
public final class TrackMap extends AbstractMap<Object, Object> {
    /**
     * Shared empty map: get returns null before touching the null table, and iteration ends at
     * once.
     */
    public static final TrackMap EMPTY = new TrackMap(null, new Object[0], 0);

    public final Object hashTable;
    public final Object[] pairs;
    public final int size;

    public TrackMap(Object hashTable, Object[] pairs, int size) {
        this.hashTable = hashTable;
        this.pairs = pairs;
        this.size = size;
    }

    /**
     * existing is the even offset of the key already stored; existing ^ 1 flips the low bit to
     * reach its value, e.g. offset 6 gives 7.
     */
    public static IllegalArgumentException duplicateKey(Object key, Object value, Object[] pairs, int existing) {
        return new IllegalArgumentException("Multiple entries with same key: " + key + "=" + value
                + " and " + pairs[existing] + "=" + pairs[existing ^ 1]);
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public boolean containsKey(Object key) {
        // Goes through get, so it costs the same probe; a key counts as present only when its
        // stored value is non-null.
        return get(key) != null;
    }

    @Override
    public Object get(Object key) {
        if (key == null || size == 0) {
            return null;
        }
        // One pair has no table, so the key at offset 0 is compared directly and the value read
        // from offset 1.
        if (size == 1) {
            return key.equals(pairs[0]) ? pairs[1] : null;
        }
        // The element type of the table sets the slot width; every branch probes the same way and
        // differs only in how a slot is read and which value marks it empty.
        if (hashTable instanceof byte[]) {
            byte[] table = (byte[]) hashTable;
            // The mask wraps the slot only when the table length is a power of two, and it also
            // keeps a negative spread hash in range; e.g. with 8 slots, slot 13 probes index 5,
            // then 6.
            int mask = table.length - 1;
            // The loop exits only on a match or an empty slot, so the table must keep at least one
            // slot empty.
            for (int slot = collection.CapacityChecks.spread(key.hashCode()); ; slot++) {
                // Masking with 0xFF reads the byte unsigned, so offsets up to 254 fit while 255
                // stays the empty marker.
                int offset = table[slot & mask] & 0xFF;
                if (offset == 0xFF) return null;
                if (key.equals(pairs[offset])) return pairs[offset ^ 1];
            }
        } else if (hashTable instanceof short[]) {
            short[] table = (short[]) hashTable;
            int mask = table.length - 1;
            for (int slot = collection.CapacityChecks.spread(key.hashCode()); ; slot++) {
                // Same as the byte branch with 16-bit slots; 0xFFFF is the empty marker.
                int offset = table[slot & mask] & 0xFFFF;
                if (offset == 0xFFFF) return null;
                if (key.equals(pairs[offset])) return pairs[offset ^ 1];
            }
        } else {
            int[] table = (int[]) hashTable;
            int mask = table.length - 1;
            for (int slot = collection.CapacityChecks.spread(key.hashCode()); ; slot++) {
                int offset = table[slot & mask];
                // Int slots need no unsigned read; -1 marks empty.
                if (offset == -1) return null;
                if (key.equals(pairs[offset])) return pairs[offset ^ 1];
            }
        }
    }

    @Override
    public Set<Map.Entry<Object, Object>> entrySet() {
        return new AbstractSet<Map.Entry<Object, Object>>() {
            @Override
            public Iterator<Map.Entry<Object, Object>> iterator() {
                return new Iterator<Map.Entry<Object, Object>>() {
                    int index;

                    @Override
                    public boolean hasNext() {
                        return index < size;
                    }

                    @Override
                    public Map.Entry<Object, Object> next() {
                        if (index >= size) throw new NoSuchElementException();
                        // Entry index i sits at offsets 2i and 2i+1; e.g. the third entry reads
                        // pairs[4] and pairs[5].
                        int offset = 2 * index++;
                        return new SimpleImmutableEntry<>(pairs[offset], pairs[offset + 1]);
                    }
                };
            }

            @Override
            public int size() {
                return size;
            }
        };
    }
}
