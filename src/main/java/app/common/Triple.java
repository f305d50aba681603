/*
 * An immutable holder of three values. Equality and hashing are taken element by element, and
 * nulls are allowed in any position.
 */
package app.common;

import app.internal.Intrinsics;

import java.io.Serializable;

public final class Triple implements Serializable {
    public final Object first;
    public final Object second;
    public final Object third;

    public Triple(Object first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Only another Triple can be equal, and Triple is final, so no subclass exists.
        if (!(other instanceof Triple)) {
            return false;
        }
        Triple triple = (Triple) other;
        if (!Intrinsics.areEqual(this.first, triple.first)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.second, triple.second)) {
            return false;
        }
        return Intrinsics.areEqual(this.third, triple.third);
    }

    @Override
    public final int hashCode() {
        Object obj = this.first;
        int iHashCode = 0;
        // The hash is (h1 * 31 + h2) * 31 + h3, with null counted as 0. Element hashes 1, 2 and 3
        // give (31 + 2) * 31 + 3 = 1026.
        int iHashCode2 = (obj == null ? 0 : obj.hashCode()) * 31;
        Object obj2 = this.second;
        int iHashCode3 = (iHashCode2 + (obj2 == null ? 0 : obj2.hashCode())) * 31;
        Object obj3 = this.third;
        if (obj3 != null) {
            iHashCode = obj3.hashCode();
        }
        return iHashCode3 + iHashCode;
    }

    @Override
    public final String toString() {
        // The values print in parentheses, for example "(a, 1, null)".
        return "(" + this.first + ", " + this.second + ", " + this.third + ')';
    }
}
