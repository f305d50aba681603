/*
 * Single-method callback that delivers one boolean result.
 */
package app.skin;

public interface BoolResultCallback {
   void onResult(boolean value);
}
