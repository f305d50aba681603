package app.ranges;

/** The same iterator, for callers that read hasNext under the name {@code hasNextValue}. */
public class IntRangeIterator extends IntIterator {
    public boolean hasNextValue;

    public IntRangeIterator(int first, int last, int step) {
        super(first, last, step);
        this.hasNextValue = hasNext;
    }

    @Override
    protected void changed(boolean hasNext) {
        this.hasNextValue = hasNext;
    }
}
