package k0;

/** ListenerSet.Event: a(listener) invokes the event on one listener. */
public interface d_2 {
    void a(Object listener);
}
