package F;

/** MediaSourceEventListener.EventDispatcher: a window index, b period id. */
public final class f_2 {
    public final int a;
    public final b0.y_2 b;

    public f_2(int windowIndex, b0.y_2 periodId) {
        this.a = windowIndex;
        this.b = periodId;
    }
}
