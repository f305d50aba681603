/*
 * Easing curve chosen by mode: 0 is linear, 1 exponential ease-out, 3 quintic ease-in, and any
 * other value quintic ease-out.
 */
package app.skin;

import android.view.animation.Interpolator;

public final class CurveInterpolator implements Interpolator {
   public final int mode;

   public CurveInterpolator(int mode) {
      this.mode = mode;
   }

   @Override
   public final float getInterpolation(float input) {
      int mode = this.mode;
      float shifted;
      if (mode != 0) {
         switch(mode) {
         case 1:
            // Input 0.5 gives 1 - 2^-5 = 0.96875. Input 1 gives 1 - 2^-10, about 0.999, so the
            // curve stops just short of 1.
            return (float)(1.0D - Math.pow(2.0D, (double)(-10.0F * input)));
         case 3:
            return input * input * input * input * input;
         default:
            // Shifting by 1 mirrors the quintic ease-in: input 0.5 gives (-0.5)^5 + 1 = 0.96875,
            // and input 1 gives exactly 1.
            shifted = input - 1.0F;
            return shifted * shifted * shifted * shifted * shifted + 1.0F;
         }
      } else {
         return input;
      }
   }
}
