package app.funnel;

import android.opengl.GLES20;

/**
 * Uniform handles for the noise and dither inputs of a program:
 * <ul>
 *   <li>uNoise</li>
 *   <li>uNoiseScale / uNoiseOffset</li>
 *   <li>uDither</li>
 * </ul>
 * Used by {@link ProgramHandles#noise} and {@link FeedbackUniforms#noise}.
 */
public final class NoiseUniforms {
   public final int noiseLocation;
   public final int noiseScaleLocation;
   public final int noiseOffsetLocation;
   public final int ditherLocation;

   /**
    * Each handle belongs to this program only. A program that does not use one of these uniforms
    * gets -1 for it, and setting that handle does nothing.
    */
   public NoiseUniforms(int program) {
      this.noiseLocation = GLES20.glGetUniformLocation(program, "uNoise");
      this.noiseScaleLocation = GLES20.glGetUniformLocation(program, "uNoiseScale");
      this.noiseOffsetLocation = GLES20.glGetUniformLocation(program, "uNoiseOffset");
      this.ditherLocation = GLES20.glGetUniformLocation(program, "uDither");
   }
}
