/*
 * Callback receiving an animation object with its value and velocity.
 */
package app.animation;

public interface UpdateListener {

  public void onUpdate(DragEvent animation, float value, float velocity);

}
