/*
 * Runs a render thread that sets up EGL on the given Surface and loops, drawing a frame for the
 * elapsed seconds and swapping buffers each pass. Width, height, touchValue and stopRequested are
 * volatile so another thread can change them while the loop rereads them every frame. Each setup
 * failure logs and calls done.b() before returning, and the finally block releases the renderer
 * and the EGL objects however the loop ends. Ending through stopRequested never calls done.b().
 */
package preview;

import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.util.Log;
import android.view.Surface;

/**
 * The splash render loop of PreviewSurfaceView on its own EGL context: draws SplashRenderer frames
 * into the surface until the 3 s animation ends (then runs done) or stopRequested is set.
 * restValue is the animation time in seconds; touchValue stays negative until the user taps, when
 * PreviewSurfaceView sets it to restValue, and the idle part before the jump (1.75 s) is skipped.
 */
public final class EqModeAction extends Thread {
    /**
     * The time a tap skips forward to.
     */
    public static final float JUMP_TIME = 1.75f;
    /**
     * Frame time is clamped here, and reaching it ends the loop.
     */
    public static final float END_TIME = 3.0f;

    public final Surface surface;
    public volatile int width;
    public volatile int height;
    public final Bitmap logo;
    public final int background;
    public final TaskAction done;
    public volatile float touchValue = -1.0f;
    public volatile float restValue;
    public volatile boolean stopRequested;

    public EqModeAction(Surface surface, int width, int height, Bitmap logo, int background, TaskAction done) {
        super("splash-render");
        this.surface = surface;
        this.width = width;
        this.height = height;
        this.logo = logo;
        this.background = background;
        this.done = done;
    }

    @Override
    public void run() {
        EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // eglInitialize writes the major version into version[0] and the minor into version[1];
        // failing here returns before the try, so the finally block and eglTerminate do not run.
        if (display == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(display, version, 0, version, 1)) {
            Log.e("EqModeAction", "no EGL display");
            done.b();
            return;
        }
        // Asks for an RGBA 8-bit config that can render OpenGL ES 2, and at most one match.
        int[] configAttrs = {
                EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        EGLContext context = EGL14.EGL_NO_CONTEXT;
        EGLSurface window = EGL14.EGL_NO_SURFACE;
        SplashRenderer renderer = null;
        try {
            // The call can succeed yet match nothing, which shows up as count[0] == 0.
            if (!EGL14.eglChooseConfig(display, configAttrs, 0, configs, 0, 1, count, 0) || count[0] == 0) {
                Log.e("EqModeAction", "no EGL config");
                done.b();
                return;
            }
            // Both objects are made before one check; the finally block destroys only those that
            // differ from the EGL_NO_ sentinels.
            context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                    new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
            window = EGL14.eglCreateWindowSurface(display, configs[0], surface, new int[]{EGL14.EGL_NONE}, 0);
            if (context == EGL14.EGL_NO_CONTEXT || window == EGL14.EGL_NO_SURFACE
                    || !EGL14.eglMakeCurrent(display, window, window, context)) {
                Log.e("EqModeAction", "EGL setup failed");
                done.b();
                return;
            }
            renderer = new SplashRenderer(logo, background);
            long start = System.nanoTime();
            while (!stopRequested) {
                // Moving start back keeps later frames consistent: a tap at 0.5 s moves start back
                // by 1.25 s, so the next frames read 1.75 s and on, not 0.5 s again.
                float time = (System.nanoTime() - start) / 1.0e9f;
                if (touchValue >= 0.0f && time < JUMP_TIME) {
                    // A tap skips straight to the jump.
                    start -= (long) ((JUMP_TIME - time) * 1.0e9f);
                    time = JUMP_TIME;
                }
                restValue = time;
                // A late frame at 3.02 s is still drawn at 3.0 s.
                renderer.render(width, height, Math.min(time, END_TIME));
                EGL14.eglSwapBuffers(display, window);
                // done.b() is called here only when the animation runs out, not when stopRequested
                // ends it.
                if (time >= END_TIME) {
                    done.b();
                    break;
                }
            }
        } finally {
            if (renderer != null) {
                renderer.release();
            }
            // The context is unbound before its surface and context are destroyed.
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            if (window != EGL14.EGL_NO_SURFACE) {
                EGL14.eglDestroySurface(display, window);
            }
            if (context != EGL14.EGL_NO_CONTEXT) {
                EGL14.eglDestroyContext(display, context);
            }
            EGL14.eglTerminate(display);
        }
    }
}
