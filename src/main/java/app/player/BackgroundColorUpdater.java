/*
 * Copies each animated ARGB value from a ValueAnimator onto the OverlayPanel's overlay view;
 * OverlayPanel's show and hide fade the dim backdrop this way. Both modes do the same thing, and
 * mode only tells apart the animation that created the listener.
 */
package app.player;

import android.animation.ValueAnimator;

public final class BackgroundColorUpdater implements ValueAnimator.AnimatorUpdateListener {
   public final int mode;
   public final OverlayPanel panel;

   public BackgroundColorUpdater(OverlayPanel panel, int mode) {
      this.mode = mode;
      this.panel = panel;
   }

   public final void onAnimationUpdate(ValueAnimator animator) {
      switch(this.mode) {
      case 0:
         this.panel.overlayView.setBackgroundColor(((Integer)animator.getAnimatedValue()).intValue());
         return;
      default:
         this.panel.overlayView.setBackgroundColor(((Integer)animator.getAnimatedValue()).intValue());
      }
   }
}
