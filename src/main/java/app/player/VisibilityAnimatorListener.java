/*
 * Clears OverlayPanel.fadeAnimator when a fade ends, so the next show or hide does not try to
 * cancel a finished animation. Mode 0, used by hide, also sets the content container to GONE. Mode
 * 1, used by show, only clears the field.
 */
package app.player;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class VisibilityAnimatorListener extends AnimatorListenerAdapter {
   public final int mode;
   public final OverlayPanel panel;

   public VisibilityAnimatorListener(OverlayPanel panel, int mode) {
      super();
      this.mode = mode;
      this.panel = panel;
   }

   public final void onAnimationEnd(Animator animator) {
      switch(this.mode) {
      case 0:
         OverlayPanel self = this.panel;
         // 8 is View.GONE. This removes the panel from layout and touch once the fade-out ends.
         self.contentContainer.setVisibility(8);
         self.fadeAnimator = null;
         super.onAnimationEnd(animator);
         break;
      default:
         super.onAnimationEnd(animator);
         this.panel.fadeAnimator = null;
      }

   }
}
