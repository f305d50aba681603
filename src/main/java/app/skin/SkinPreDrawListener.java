/*
 * Pre-draw hook that refreshes its BackgroundSurfaceView before each frame and returns true, so
 * the frame is drawn.
 */
package app.skin;

import android.view.ViewTreeObserver;

public final class SkinPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
   public final BackgroundSurfaceView owner;

   public SkinPreDrawListener(BackgroundSurfaceView owner) {
      this.owner = owner;
   }

   @Override
   public final boolean onPreDraw() {
      this.owner.refresh();
      return true;
   }
}
