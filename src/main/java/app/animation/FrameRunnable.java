/*
 * Adapts a Runnable to a Choreographer frame callback; kind only decides how the runnable is
 * invoked.
 */
package app.animation;

import app.worker.PostedAction;

import android.view.Choreographer;

public final class FrameRunnable implements Choreographer.FrameCallback {

  public final int kind;
  public final Runnable runnable;

  public FrameRunnable(Runnable runnable, int kind) {
    this.kind = kind;
    this.runnable = runnable;
  }

  @Override
  public final void doFrame(long frameTimeNanos) {
    // The frame time is ignored; kind 0 casts to PostedAction, which throws ClassCastException for
    // any other runnable.
    switch (kind) {
      case 0: {
        ((PostedAction) runnable).run();
        return;
      }
      default: {
        runnable.run();
        return;
      }
    }
  }
}
