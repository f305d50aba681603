package app.funnel;

import android.opengl.GLES20;

/**
 * Uniform handles of a program that samples uTex, uLive, uBg and uMark.
 */
public final class ProgramHandles {
   /** Linked program whose uniform handles these are. */
   public final int program;
   public final int texLocation;
   public final int liveLocation;
   public final int bgLocation;
   public final int markLocation;
   /** Noise and dither handles of the same program. */
   public final NoiseUniforms noise;

   /**
    * The program must be linked and its GL context current on this thread. A name that is not an
    * active uniform yields -1, and GL silently ignores glUniform calls with -1.
    */
   public ProgramHandles(int program) {
      this.program = program;
      this.texLocation = GLES20.glGetUniformLocation(program, "uTex");
      this.liveLocation = GLES20.glGetUniformLocation(program, "uLive");
      this.bgLocation = GLES20.glGetUniformLocation(program, "uBg");
      this.markLocation = GLES20.glGetUniformLocation(program, "uMark");
      noise = new NoiseUniforms(program);
   }

}
