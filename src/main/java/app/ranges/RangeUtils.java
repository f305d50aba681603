/*
 * Thin wrappers over kotlin.ranges helpers.
 */
package app.ranges;

import kotlin.ranges.RangesKt;

/** kotlin.ranges.RangesKt under another name. */
public final class RangeUtils {
    private RangeUtils() {
    }

    /** until */
    public static IntRange rangeUntil(int start, int endExclusive) {
        // until(5, 3) is 5..2, an empty range.
        kotlin.ranges.IntRange range = RangesKt.until(start, endExclusive);
        return new IntRange(range.getFirst(), range.getLast());
    }

    /** coerceIn(value, 0, maximumValue) */
    public static long coerceInLong(long value, long maximumValue) {
        // A negative maximumValue makes coerceIn throw IllegalArgumentException, as its minimum 0
        // exceeds it.
        return RangesKt.coerceIn(value, 0L, maximumValue);
    }
}
