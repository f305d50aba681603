/*
 * Unit code from TypedValue and the number, filled by parseDimension.
 */
package skin.view.attr;

public final class DimensionValue {
   public int unit;
   public float value;
}
