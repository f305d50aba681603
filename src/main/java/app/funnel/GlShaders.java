/*
 * Provides static helpers that compile and link the vertex/fragment pairs used by the render
 * thread. It also keeps a reference count that switches the player's visual level reporting on for
 * the first holder and off when the last one releases.
 */
package app.funnel;

import android.opengl.GLES20;
import android.util.Log;

import sylario.mp3decoder.LKMPlayer;

// GL 程序工具，以及可视化音量等级的引用计数
public final class GlShaders {
    public static int refCount = 0;
    public static final GlShaders INSTANCE = new GlShaders();

    public static final int linkProgram(String vertex, String fragment) {
        int program = GLES20.glCreateProgram();
        int vs = compileShader(35633, vertex);
        int fs = compileShader(35632, fragment);
        GLES20.glAttachShader(program, vs);
        GLES20.glAttachShader(program, fs);
        // aPos is bound to attribute 0 before linking, so callers can feed the quad through
        // attribute 0 without querying.
        GLES20.glBindAttribLocation(program, 0, "aPos");
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, 35714, status, 0);
        if (status[0] == 0) {
            Log.e("FunnelRenderer", "link: " + GLES20.glGetProgramInfoLog(program));
        }
        // Shaders are deleted after linking; under GL rules the program keeps them attached until
        // it is deleted itself.
        GLES20.glDeleteShader(vs);
        GLES20.glDeleteShader(fs);
        return program;
    }

    /**
     * Multiplies, then reduces modulo 2π keeping the product's sign; value 10 with x 1 gives about
     * 3.717, and -10 gives about -3.717.
     */
    public static final float wrapAngle(double value, double x) {
        return (float) ((value * x) % 6.283185307179586d);
    }

    public static int compileShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, 35713, status, 0);
        if (status[0] == 0) {
            Log.e("FunnelRenderer", "shader: " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }

    public synchronized void acquire() {
        int i = refCount;
        refCount = i + 1;
        if (i == 0) {
            LKMPlayer.enableVisualLevels(true);
        }
    }

    /**
     * A release at zero is ignored, so the count never goes negative and reporting is disabled
     * once.
     */
    public synchronized void release() {
        if (refCount > 0) {
            int i = refCount - 1;
            refCount = i;
            if (i == 0) {
                LKMPlayer.enableVisualLevels(false);
            }
        }
    }
}
