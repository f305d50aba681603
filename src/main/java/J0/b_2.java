package J0;

import kotlin.collections.IntIterator;
import kotlin.ranges.IntProgressionIterator;

/**
 * kotlin.ranges.IntProgressionIterator under its shrunk name, handing on to the real one:
 * {@code h} is hasNext (a field, as the callers read it), {@code a()} is nextInt.
 */
public final class b_2 extends IntIterator {
    private final IntProgressionIterator iterator;
    public boolean h;

    public b_2(int first, int last, int step) {
        this.iterator = new IntProgressionIterator(first, last, step);
        this.h = iterator.hasNext();
    }

    public final int a() {
        int value = iterator.nextInt();
        h = iterator.hasNext();
        return value;
    }

    @Override
    public boolean hasNext() {
        return h;
    }

    @Override
    public int nextInt() {
        return a();
    }
}
