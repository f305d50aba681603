/*
 * Immutable four-edge offsets that convert to and from androidx Insets and compare by value, so
 * equal numbers mean equal objects and equal hashes.
 */
package h;

import androidx.core.graphics.Insets;

/**
 * androidx.core.graphics.Insets under its shrunk name: a = left, b = top, c = right, d = bottom.
 * {@link #of(Insets)} takes the real one.
 */
public final class b_2 {
    /**
     * A shared all-zero value, but any b_2(0, 0, 0, 0) equals it, so compare with equals, not ==.
     */
    public static final b_2 NONE = new b_2(0, 0, 0, 0);

    public final int a;
    public final int b;
    public final int c;
    public final int d;

    public b_2(int left, int top, int right, int bottom) {
        this.a = left;
        this.b = top;
        this.c = right;
        this.d = bottom;
    }

    public static b_2 of(Insets insets) {
        return new b_2(insets.left, insets.top, insets.right, insets.bottom);
    }

    public Insets toInsets() {
        return Insets.of(a, b, c, d);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof b_2)) {
            return false;
        }
        b_2 insets = (b_2) other;
        return a == insets.a && b == insets.b && c == insets.c && d == insets.d;
    }

    @Override
    public int hashCode() {
        // Mixes the fields in left, top, right, bottom order with 31, so (1, 2, 3, 4) gives 31810.
        return ((a * 31 + b) * 31 + c) * 31 + d;
    }

    @Override
    public String toString() {
        return "Insets{left=" + a + ", top=" + b + ", right=" + c + ", bottom=" + d + '}';
    }
}
