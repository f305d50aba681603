/*
 * Mutable float pair; SpringForce.update puts position in x and velocity in y.
 */
package app.animation;

public final class Point2 {

  public float x;
  public float y;
}
