package J0;

import kotlin.ranges.IntProgression;

/** kotlin.ranges.IntRange under its shrunk name (that class is final; its base IntProgression is not). */
public class a_2 extends IntProgression {
    public a_2(int first, int last) {
        super(first, last, 1);
    }

    /** An iterator whose {@code h} field tells whether {@code a()} has a next value. */
    @Override
    public b_2 iterator() {
        return new b_2(getFirst(), getLast(), getStep());
    }
}
