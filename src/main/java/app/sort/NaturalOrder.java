/*
 * Comparator over Comparable values with two shared instances: direction 0 compares in natural
 * order, and any other value compares in reverse by swapping the operands. reversed() returns the
 * opposite shared instance instead of wrapping this one.
 */
package app.sort;

import kotlin.jvm.internal.Intrinsics;

import java.util.Comparator;

public final class NaturalOrder implements Comparator<Comparable<Object>> {
    public static final NaturalOrder ASCENDING = new NaturalOrder(0);
    public static final NaturalOrder DESCENDING = new NaturalOrder(1);

    public final int direction;

    public NaturalOrder(int direction) {
        this.direction = direction;
    }

    @Override
    public int compare(Comparable<Object> a, Comparable<Object> b) {
        // Null operands are rejected by the Kotlin checks before compareTo runs. Example:
        // compare(1, 2) is negative for ASCENDING and positive for DESCENDING.
        switch (direction) {
            case 0:
                Intrinsics.checkNotNullParameter(a, "a");
                Intrinsics.checkNotNullParameter(b, "b");
                return a.compareTo(b);
            default:
                Intrinsics.checkNotNullParameter(a, "a");
                Intrinsics.checkNotNullParameter(b, "b");
                return b.compareTo(a);
        }
    }

    @Override
    public Comparator<Comparable<Object>> reversed() {
        switch (direction) {
            case 0:
                return DESCENDING;
            default:
                return ASCENDING;
        }
    }
}
