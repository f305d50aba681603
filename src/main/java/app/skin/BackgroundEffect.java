/*
 * Enumerates the background effects a caller can pick between.
 */
package app.skin;

public enum BackgroundEffect {
   VORTEX,
   WAVES;

   private BackgroundEffect() {
   }
}
