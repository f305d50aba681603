package j0;

/** BandwidthMeter.EventListener.EventDispatcher.HandlerAndListener: b the listener, c released. */
public final class e_2 {
    public final Object b;
    public boolean c;

    public e_2(Object listener) {
        this.b = listener;
    }
}
