/*
 * Single-method callback taking a boolean flag and a float value.
 */
package app.animation;

public interface StateListener {

  public void onEvent(boolean reset, float value);

}
