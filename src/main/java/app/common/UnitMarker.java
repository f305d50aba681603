/*
 * Provides two shared marker objects told apart by kind: UNINITIALIZED, which LazyValue uses as
 * its not-computed sentinel, and UNIT, which callbacks return when they have no result.
 */
package app.common;

public final class UnitMarker {
    public static final UnitMarker UNINITIALIZED = new UnitMarker(0);
    public static final UnitMarker UNIT = new UnitMarker(1);
    /** The same Unit value under the name some callers use. */
    public static final UnitMarker INSTANCE = UNIT;
    public final int kind;

    public UnitMarker(int i) {
        this.kind = i;
    }

    @Override
    public String toString() {
        // Only kind 1 prints "kotlin.Unit". Any other kind uses Object's default string.
        switch (kind) {
            default:
                return super.toString();
            case 1:
                return "kotlin.Unit";
        }
    }
}
