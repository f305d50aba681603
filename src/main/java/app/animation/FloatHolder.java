/*
 * Mutable box holding one float so it can be changed in place.
 */
package app.animation;

public final class FloatHolder {

  public float value;
}
