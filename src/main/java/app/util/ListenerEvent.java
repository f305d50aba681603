package app.util;

/** One listener notification (ExoPlayer ListenerSet.Event): invoke(listener). */
public interface ListenerEvent {
    void invoke(Object listener);
}
