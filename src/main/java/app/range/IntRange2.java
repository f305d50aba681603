package app.range;

/** kotlin.ranges.IntProgression(first, last, step) under another name: the J0.c_2 that range readers take. */
public class IntRange2 extends J0.c_2 {
    public IntRange2(int start, int endInclusive, int step) {
        super(start, endInclusive, step);
    }
}
