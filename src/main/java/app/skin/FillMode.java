/*
 * Three fill states: none, or filling with or against gravity.
 */
package app.skin;

public enum FillMode {
   NONE,
   FILLING_ANTI_GRAVITY,
   FILLING_GRAVITY;

   private FillMode() {
   }
}
