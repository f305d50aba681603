/*
 * Holds one static array of twelve int identifiers; code that reads it by position depends on the
 * listed order.
 */
package app.ui.theme;

public abstract class ThemeAttrs {
    public static final int[] attributeIds = new int[] {
            16842948,
            16842987,
            16842993,
            2130772019,
            2130772020,
            2130772021,
            2130772022,
            2130772023,
            2130772049,
            2130772063,
            2130772079,
            2130772080
    };
}
