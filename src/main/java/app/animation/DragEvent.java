package app.animation;

import android.view.Choreographer;

import java.util.ArrayList;

/**
 * A spring-driven float (the tree's copy of a dynamic spring animation): each frame the SpringForce
 * moves holder.value towards spring.finalPosition and every UpdateListener gets the new value and
 * velocity. The run ends when the value rests within VALUE_THRESHOLD of the final position and
 * moves slower than VELOCITY_THRESHOLD per second; then the value is set exactly to the final
 * position. End listeners get canceled=false on a natural end and true when cancel() stopped the
 * run. Must be started and cancelled on the main thread.
 */
public class DragEvent extends h_2 implements Choreographer.FrameCallback {
    // One visible pixel, scaled like the library: values within 0.75 of the target count as at
    // rest, and velocities under 62.5 times that.
    public static final float VALUE_THRESHOLD = 0.75f;
    public static final float VELOCITY_THRESHOLD = VALUE_THRESHOLD * 62.5f;

    public final FloatHolder holder;
    public SpringForce spring;
    public boolean running;
    public float velocity;
    public long lastFrameTimeNanos;
    public final ArrayList<UpdateListener> updateListeners = new ArrayList<>();
    // Told (canceled, velocity) at the end.
    public final ArrayList<StateListener> listeners = new ArrayList<>();
    // Told (canceled, value) at the end.
    public final ArrayList<StateListener> endListeners = new ArrayList<>();

    public DragEvent(FloatHolder holder) {
        this.holder = holder;
    }

    public final float getValue() {
        return holder.value;
    }

    /** Adds an end listener that is told whether the run was cancelled and the last velocity. */
    public final void addListener(StateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Adds an end listener that is told whether the run was cancelled and the last value. */
    public final void addEndListener(StateListener listener) {
        if (!endListeners.contains(listener)) {
            endListeners.add(listener);
        }
    }

    public final void addUpdateListener(UpdateListener listener) {
        if (running) {
            throw new UnsupportedOperationException("Error: Update listeners must be added beforethe animation.");
        }
        if (!updateListeners.contains(listener)) {
            updateListeners.add(listener);
        }
    }

    public final void start() {
        if (spring == null) {
            throw new IllegalStateException("Error: spring must be set before the animation starts");
        }
        if (running) {
            return;
        }
        running = true;
        lastFrameTimeNanos = 0L;
        Choreographer.getInstance().postFrameCallback(this);
    }

    @Override
    public final void cancel() {
        if (running) {
            Choreographer.getInstance().removeFrameCallback(this);
            end(true);
        }
    }

    @Override
    public final void doFrame(long frameTimeNanos) {
        if (!running) {
            return;
        }
        if (lastFrameTimeNanos == 0L) {
            // The first frame only takes the time; the spring moves from the next one on.
            lastFrameTimeNanos = frameTimeNanos;
            notifyUpdate();
            Choreographer.getInstance().postFrameCallback(this);
            return;
        }
        long elapsedMillis = Math.max(0L, (frameTimeNanos - lastFrameTimeNanos) / 1000000L);
        lastFrameTimeNanos = frameTimeNanos;
        Point2 next = spring.update(holder.value, velocity, elapsedMillis);
        holder.value = next.x;
        velocity = next.y;
        float finalPosition = (float) spring.finalPosition;
        if (Math.abs(velocity) < VELOCITY_THRESHOLD && Math.abs(holder.value - finalPosition) < VALUE_THRESHOLD) {
            holder.value = finalPosition;
            velocity = 0.0f;
            notifyUpdate();
            end(false);
            return;
        }
        notifyUpdate();
        Choreographer.getInstance().postFrameCallback(this);
    }

    private void notifyUpdate() {
        for (int i = updateListeners.size() - 1; i >= 0; i--) {
            updateListeners.get(i).onUpdate(this, holder.value, velocity);
        }
    }

    private void end(boolean canceled) {
        running = false;
        lastFrameTimeNanos = 0L;
        float value = holder.value;
        float lastVelocity = velocity;
        for (int i = listeners.size() - 1; i >= 0; i--) {
            listeners.get(i).onEvent(canceled, lastVelocity);
        }
        for (int i = endListeners.size() - 1; i >= 0; i--) {
            endListeners.get(i).onEvent(canceled, value);
        }
    }
}
