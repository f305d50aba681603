/*
 * Single-method callback that hands one boolean to its implementer.
 */
package app.skin;

public interface BoolChangeListener {
   void onChanged2(boolean value);
}
