package app.common;

/** Kotlin's Unit under the name some callers use; the value is {@link UnitMarker#UNIT}. */
public final class Unit {
    public static final UnitMarker INSTANCE = UnitMarker.UNIT;

    private Unit() {
    }
}
