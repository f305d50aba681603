/*
 * Forwards system duration-scale changes to the AnimationHandler stored in the holder's g field;
 * that field must hold an AnimationHandler or the cast throws.
 */
package app.animation;

import android.animation.ValueAnimator;
import android.support.v4.media.session.q_2;

public final class ScaleListener implements ValueAnimator.DurationScaleChangeListener {

  public final q_2 holder;

  public ScaleListener(q_2 holder) {
    this.holder = holder;
  }

  @Override
  public final void onChanged(float scale) {
    ((AnimationHandler) holder.g).durationScale = scale;
  }
}
