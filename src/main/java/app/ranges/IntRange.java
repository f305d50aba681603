package app.ranges;

import kotlin.ranges.IntProgression;

/** kotlin.ranges.IntRange under another name (that class is final; its base IntProgression is not). */
public class IntRange extends IntProgression {
    /** getLast, readable as a field */
    public final int last;

    public IntRange(int first, int last) {
        super(first, last, 1);
        this.last = getLast();
    }

    @Override
    public app.progressions.IntRangeIterator iterator() {
        return new app.progressions.IntRangeIterator(getFirst(), getLast(), getStep());
    }
}
