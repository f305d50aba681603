/*
 * Holds three values immutably and compares them element by element, so with the matching hashCode
 * it can serve as a map key.
 */
package q0;

import java.io.Serializable;
import java.util.Objects;

/** Three values (Kotlin's Triple): f, g and h. */
public final class j_2 implements Serializable {
    public final Object f;
    public final Object g;
    public final Object h;

    public j_2(Object first, Object second, Object third) {
        this.f = first;
        this.g = second;
        this.h = third;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof j_2)) {
            return false;
        }
        j_2 triple = (j_2) other;
        return Objects.equals(f, triple.f) && Objects.equals(g, triple.g) && Objects.equals(h, triple.h);
    }

    @Override
    public int hashCode() {
        // Folds the hashes as (f * 31 + g) * 31 + h: hashes 1, 2 and 3 give (31 + 2) * 31 + 3 =
        // 1026; null parts count as 0.
        return (Objects.hashCode(f) * 31 + Objects.hashCode(g)) * 31 + Objects.hashCode(h);
    }

    @Override
    public String toString() {
        return "(" + f + ", " + g + ", " + h + ")";
    }
}
