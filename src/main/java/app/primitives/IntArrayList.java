/*
 * Shows array[start, end) as a list of boxed ints; writes to the array show through, and
 * AbstractList makes set and add throw.
 */
package app.primitives;

import java.util.AbstractList;

/** A read-only list view of part of an int array (Guava Ints.asList). */
public final class IntArrayList extends AbstractList<Integer> {
    public final int[] array;
    public final int start;
    public final int end;

    public IntArrayList(int[] array, int start, int end) {
        this.array = array;
        this.start = start;
        this.end = end;
    }

    @Override
    public Integer get(int index) {
        // Bounds are the slice's: start 2, end 5 rejects index 3.
        if (index < 0 || index >= size()) {
            throw new IndexOutOfBoundsException("index " + index + ", size " + size());
        }
        return array[start + index];
    }

    @Override
    public int size() {
        return end - start;
    }
}
