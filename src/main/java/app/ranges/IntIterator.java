package app.ranges;

import kotlin.ranges.IntProgressionIterator;

/**
 * kotlin.ranges.IntProgressionIterator under another name, handing on to the real one; callers read
 * {@code hasNext} as a field before each {@code nextInt()}.
 */
public class IntIterator extends kotlin.collections.IntIterator {
    private final IntProgressionIterator iterator;
    public boolean hasNext;

    public IntIterator(int first, int last, int step) {
        this.iterator = new IntProgressionIterator(first, last, step);
        this.hasNext = iterator.hasNext();
    }

    @Override
    public boolean hasNext() {
        return hasNext;
    }

    @Override
    public int nextInt() {
        int value = iterator.nextInt();
        hasNext = iterator.hasNext();
        changed(hasNext);
        return value;
    }

    /** Called after each step with the new hasNext, for subclasses that keep it under another name. */
    protected void changed(boolean hasNext) {
    }
}
