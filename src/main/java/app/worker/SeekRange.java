/*
 * Holds how far a seek may move before and after the requested position, and picks the final seek
 * target. resolveSeek builds the allowed window from the two tolerances, clamping at the long
 * limits instead of wrapping. It then returns whichever of two candidate positions lies inside
 * that window and nearer the request. ZERO means the exact requested position is used.
 */
package app.worker;

import app.util.CoreUtils;
import app.util.LogUtils;

public final class SeekRange {
    public final long toleranceBeforeUs, toleranceAfterUs;

    public static final SeekRange ZERO = new SeekRange(0, 0);

    static {
        new SeekRange(Long.MAX_VALUE, Long.MAX_VALUE);
        new SeekRange(Long.MAX_VALUE, 0);
        new SeekRange(0, Long.MAX_VALUE);
    }

    public SeekRange(long toleranceBeforeUs, long toleranceAfterUs) {
        // Negative tolerances are rejected by LogUtils.checkArgument before any field is set.
        LogUtils.checkArgument(toleranceBeforeUs >= 0);
        LogUtils.checkArgument(toleranceAfterUs >= 0);
        this.toleranceBeforeUs = toleranceBeforeUs;
        this.toleranceAfterUs = toleranceAfterUs;
    }

    public final long resolveSeek(long startBoundMs, long endBoundMs, long nextBoundMs) {
        long toleranceEnd = this.toleranceAfterUs;
        long toleranceStart = this.toleranceBeforeUs;
        // With both tolerances zero, the candidates are ignored and the requested start is
        // returned exactly.
        if (toleranceStart == 0L && toleranceEnd == 0L) {
            return startBoundMs;
        }
        // reading the static field initializes CoreUtils
        int level = CoreUtils.sdkLevel;
        long minBoundMs;
        long maxBoundMs;
        minBoundMs = startBoundMs - toleranceStart;
        // Signed overflow test for the subtraction. It fires when start and tolerance differ in
        // sign and the result's sign differs from start's. For example, Long.MIN_VALUE + 5 minus
        // 10 wraps to a positive value, so the bound is clamped to Long.MIN_VALUE.
        if (((startBoundMs ^ toleranceStart) & (startBoundMs ^ minBoundMs)) < 0L) {
            minBoundMs = Long.MIN_VALUE;
        }
        maxBoundMs = startBoundMs + toleranceEnd;
        // Same test for the sum: Long.MAX_VALUE - 5 plus 10 would wrap negative, so the upper
        // bound becomes Long.MAX_VALUE.
        if (((startBoundMs ^ maxBoundMs) & (toleranceEnd ^ maxBoundMs)) < 0) {
            maxBoundMs = Long.MAX_VALUE;
        }

        boolean isValidStart = minBoundMs <= endBoundMs && endBoundMs <= maxBoundMs;

        boolean isValidNext = minBoundMs <= nextBoundMs && nextBoundMs <= maxBoundMs;
        // Example: tolerances 1000 and 500 with start 10000 give the window [9000, 10500].
        // Candidates 9200 and 10400 both fit, at distances 800 and 400, so 10400 is returned. A
        // tie goes to endBoundMs. When neither candidate fits, minBoundMs is returned.
        if (isValidStart && isValidNext) {
            return Math.abs(endBoundMs - startBoundMs) <= Math.abs(nextBoundMs - startBoundMs)
                    ? endBoundMs
                    : nextBoundMs;
        } else if (isValidStart) {
            return endBoundMs;
        } else {
            return isValidNext ? nextBoundMs : minBoundMs;
        }
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object != null) {
            Class clsA = this.getClass();
            Class clsB = object.getClass();
            if (clsA == clsB) {
                SeekRange durationMs = (SeekRange) object;
                return this.toleranceBeforeUs == durationMs.toleranceBeforeUs
                        && this.toleranceAfterUs == durationMs.toleranceAfterUs;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Each long is cut to its low 32 bits before mixing, so tolerances differing only above
        // bit 31 share a hash.
        return (int) this.toleranceBeforeUs * 31 + (int) this.toleranceAfterUs;
    }
}
