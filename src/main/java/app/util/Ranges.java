/*
 * A static wrapper for Java callers that passes both bounds unchanged to RangeUtils.rangeUntil.
 */
package app.util;

import app.ranges.IntRange;
import app.ranges.RangeUtils;

/** {@code until} for Java callers. */
public final class Ranges {
    private Ranges() {
    }

    public static IntRange until(int start, int end) {
        return RangeUtils.rangeUntil(start, end);
    }
}
