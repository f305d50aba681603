package V0;

import java.io.Closeable;
import kotlin.io.CloseableKt;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

/** kotlin.ranges.RangesKt and kotlin.io.CloseableKt, merged under one shrunk name. */
public final class d_2 {
    private d_2() {
    }

    /** closeFinally: closes, adding a close failure to {@code cause} as suppressed when there is one */
    public static void n(Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }

    /** coerceIn(float) */
    public static float p(float value, float minimumValue, float maximumValue) {
        return RangesKt.coerceIn(value, minimumValue, maximumValue);
    }

    /** coerceIn(int) */
    public static int q(int value, int minimumValue, int maximumValue) {
        return RangesKt.coerceIn(value, minimumValue, maximumValue);
    }

    /** until */
    public static J0.a_2 Z(int start, int endExclusive) {
        IntRange range = RangesKt.until(start, endExclusive);
        return new J0.a_2(range.getFirst(), range.getLast());
    }
}
