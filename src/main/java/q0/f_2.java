/*
 * Holds two values immutably with value equality: pairs match when both elements match by
 * Objects.equals, nulls included.
 */
package q0;

import java.io.Serializable;
import java.util.Objects;

/** A pair of values (Kotlin's Pair): f is the first, g the second. */
public final class f_2 implements Serializable {
    public final Object f;
    public final Object g;

    public f_2(Object first, Object second) {
        this.f = first;
        this.g = second;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof f_2)) {
            return false;
        }
        f_2 pair = (f_2) other;
        return Objects.equals(f, pair.f) && Objects.equals(g, pair.g);
    }

    @Override
    public int hashCode() {
        // Multiplying by 31 makes (a, b) and (b, a) usually hash differently; null elements hash
        // to 0.
        return Objects.hashCode(f) * 31 + Objects.hashCode(g);
    }

    @Override
    public String toString() {
        return "(" + f + ", " + g + ")";
    }
}
