package J0;

import kotlin.ranges.IntProgression;

/** kotlin.ranges.IntProgression under its shrunk name: {@code f} is first, {@code g} is last. */
public class c_2 extends IntProgression {
    public final int f;
    public final int g;

    public c_2(int start, int endInclusive, int step) {
        super(start, endInclusive, step);
        this.f = getFirst();
        this.g = getLast();
    }

    @Override
    public b_2 iterator() {
        return new b_2(getFirst(), getLast(), getStep());
    }
}
