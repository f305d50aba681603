/*
 * Animator listener serving two owners, chosen by constructor: kind 0 drives a MiniTrackSwipe and
 * kind 1 a ScrollbarController. onAnimationCancel only sets the cancelled flag, and onAnimationEnd
 * reads it, because an Animator calls onAnimationEnd after onAnimationCancel as well. For the
 * swipe the flag is never cleared, so once cancelled every later end is skipped. For the scrollbar
 * the flag is cleared at the end, so the same listener works for the next show or hide run.
 */
package app.skin;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.kotlin.KotlinPreconditions;
import app.layout2.ScrollbarController;
import sylario.lkmp.skinner.MiniTrackSwipe;

public final class AnimationEndListener extends AnimatorListenerAdapter {
   public boolean cancelled;
   public final int kind;
   public final Object target;

   public AnimationEndListener(MiniTrackSwipe swipe) {
      this.kind = 0;
      this.target = swipe;
   }

   public AnimationEndListener(ScrollbarController controller) {
      this.kind = 1;
      this.target = controller;
      this.cancelled = false;
   }

   @Override
   public final void onAnimationCancel(Animator animator) {
      switch(this.kind) {
      case 0:
         KotlinPreconditions.checkParameterNotNull(animator, "animation");
         this.cancelled = true;
         return;
      default:
         this.cancelled = true;
      }
   }

   @Override
   public final void onAnimationEnd(Animator animator) {
      Object target = this.target;
      switch(this.kind) {
      case 0:
         KotlinPreconditions.checkParameterNotNull(animator, "animation");
         if (this.cancelled) {
            return;
         }

         boolean hinted = MiniTrackSwipe.hinted;
         ((MiniTrackSwipe)target).dragContent(0.0F);
         return;
      default:
         if (this.cancelled) {
            this.cancelled = false;
            return;
         }

         ScrollbarController controller = (ScrollbarController)target;
         // Finishing at animated value 0 resets both the animation state and the controller state
         // to 0. Any other final value sets animation state 2 and redraws the RecyclerView.
         if (((Float)controller.showHideAnimator.getAnimatedValue()).floatValue() == 0.0F) {
            controller.animationState = 0;
            controller.setState(0);
            return;
         }

         controller.animationState = 2;
         controller.recyclerView.invalidate();
      }
   }
}
