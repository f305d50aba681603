/*
 * Three display states; the constants carry no fields or behavior.
 */
package app.ui;

public enum DisplayMode {
    COMPACT,
    FULL,
    HIDDEN
}
