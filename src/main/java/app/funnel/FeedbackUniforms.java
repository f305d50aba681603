/*
 * Looks up the location of every uniform the feedback pass sets in one linked GL program, once,
 * and keeps them in final fields. Per-frame drawing can then set uniforms without name lookups. A
 * nested NoiseUniforms resolves the same program's noise and dither uniforms the same way.
 */
package app.funnel;

import android.opengl.GLES20;

/**
 * Cached uniform handles of the feedback program.
 * {@link #noise} carries the noise and dither handles.
 */
public final class FeedbackUniforms {
    /** linked program whose uniform handles these are. */
   public final int program;
   public final int prevLocation;
   public final int zoomLocation;
   public final int twistLocation;
   public final int aspectLocation;
   public final int bassLocation;
   public final int centerLocation;
   public final int radiusLocation;
   public final int wobbleLocation;
   public final int texelLocation;
   public final int decayLocation;
   public final int hueLocation;
   public final int tintLocation;
   public final NoiseUniforms noise;



   /**
    * Must run on a thread with the program's GL context current, after linking. A name the shader
    * does not use, or that the compiler drops, yields -1, and later glUniform calls at -1 are
    * silently ignored.
    */
   public FeedbackUniforms(int program) {
      this.program = program;
      this.prevLocation = GLES20.glGetUniformLocation(program, "uPrev");
      this.zoomLocation = GLES20.glGetUniformLocation(program, "uZoom");
      this.twistLocation = GLES20.glGetUniformLocation(program, "uTwist");
      this.aspectLocation = GLES20.glGetUniformLocation(program, "uAspect");
      this.bassLocation = GLES20.glGetUniformLocation(program, "uBass");
      this.centerLocation = GLES20.glGetUniformLocation(program, "uCenter");
      this.radiusLocation = GLES20.glGetUniformLocation(program, "uRadius");
      this.wobbleLocation = GLES20.glGetUniformLocation(program, "uWobble");
      this.texelLocation = GLES20.glGetUniformLocation(program, "uTexel");
      this.decayLocation = GLES20.glGetUniformLocation(program, "uDecay");
      this.hueLocation = GLES20.glGetUniformLocation(program, "uHue");
      this.tintLocation = GLES20.glGetUniformLocation(program, "uTint");
      this.noise = new NoiseUniforms(program);
   }
}
