package B;

/** MediaSourceList: i the event handler, h the event listener the events are forwarded to. */
public final class u0_2 {
    public final k0.u_2 i;
    public final b0.C_2 h;

    public u0_2(k0.u_2 eventHandler, b0.C_2 eventListener) {
        this.i = eventHandler;
        this.h = eventListener;
    }
}
