/*
 * Holds the animation state one handler needs: a shared thread-local slot, a frame clock, a
 * callback list, a scheduler and a pulse action both built around this handler, a running flag and
 * the current duration scale.
 */
package app.animation;

import app.media.hls.TrackHandler;
import app.clock.FrameClock;
import app.worker.PostedAction;

import android.support.v4.media.session.q_2;

import java.util.ArrayList;

public final class AnimationHandler {

  public static final ThreadLocal threadLocal = new ThreadLocal<>();

  public q_2 session;
  public final FrameClock frameClock = new FrameClock();
  public final ArrayList callbacks = new ArrayList<>();
  public final TrackHandler callbackScheduler = new TrackHandler(this);
  public final PostedAction pulseRunnable = new PostedAction(27, this);
  public boolean running = false;
  /**
   * ScaleListener writes the new system animator duration scale here; it starts at 1.0.
   */
  public float durationScale = 1.0F;
  public final q_2 target;

  public AnimationHandler(q_2 target) {
    this.target = target;
  }
}
