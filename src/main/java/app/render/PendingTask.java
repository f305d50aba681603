package app.render;

/**
 * A mutable holder pairing a Runnable with a ready flag; both start unset.
 */
public final class PendingTask {
    public Runnable task;
    public boolean ready;
}
