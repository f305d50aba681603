/*
 * Declares eight attribute names; their declaration order fixes each constant's ordinal.
 */
package app.render;

public enum AttributeName {
    x,
    y,
    dx,
    dy,
    width,
    height,
    scale,
    opacity
}
