package app.progressions;

/** kotlin.ranges.IntProgressionIterator under this package's name: the one iterator every range copy gives. */
public class IntRangeIterator extends app.ranges.IntRangeIterator {
    public IntRangeIterator(int first, int last, int step) {
        super(first, last, step);
    }
}
