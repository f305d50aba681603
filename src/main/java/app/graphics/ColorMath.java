package app.graphics;

/** The helpers of {@link app.zalmevio.ColorMath} (its static members) under the name this package's callers import. */
public abstract class ColorMath extends app.zalmevio.ColorMath {
}
