/*
 * Resolves the location of each uniform the final shader reads from one linked program, once at
 * construction, so drawing code can set them by stored handle instead of by name.
 */
package app.funnel;

import android.opengl.GLES20;

/** Final-shader uniform handles:
 * <ul>
 *   <li>{@code uAspect}</li>
 *   <li>{@code uBass / uCore / uRadius}</li>
 *   <li>{@code uCenter / uPhase / uC1 / uC2 / uC3}</li>
 * </ul>
 */
public final class FinalUniforms {
    /* Linked program whose uniform handles these are. */
   public final int program;
   public final int aspectLocation;
   public final int bassLocation;
   public final int coreLocation;
   public final int radiusLocation;
   public final int centerLocation;
   public final int phaseLocation;
   public final int c1Location;
   public final int c2Location;
   public final int c3Location;

   /**
    * Needs the owning GL context current on this thread and a linked program; uniforms missing
    * from the shader come back as -1, which glUniform calls ignore without error.
    */
   public FinalUniforms(int program) {
      this.program = program;
      this.aspectLocation = GLES20.glGetUniformLocation(program, "uAspect");
      this.bassLocation = GLES20.glGetUniformLocation(program, "uBass");
      this.coreLocation = GLES20.glGetUniformLocation(program, "uCore");
      this.radiusLocation = GLES20.glGetUniformLocation(program, "uRadius");
      this.centerLocation = GLES20.glGetUniformLocation(program, "uCenter");
      this.phaseLocation = GLES20.glGetUniformLocation(program, "uPhase");
      this.c1Location = GLES20.glGetUniformLocation(program, "uC1");
      this.c2Location = GLES20.glGetUniformLocation(program, "uC2");
      this.c3Location = GLES20.glGetUniformLocation(program, "uC3");
   }
}
