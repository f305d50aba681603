/*
 * Runs a listener on the next display frame through this thread's Choreographer, wrapped in a
 * FrameRunnable.
 */
package app.profile;

import app.animation.FrameRunnable;

import android.view.Choreographer;

public abstract class FrameUtils {
    public static void postFrame(Runnable listener) {
        Choreographer.getInstance().postFrameCallback(new FrameRunnable(listener, 1));
    }
}
