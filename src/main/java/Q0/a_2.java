package Q0;

import okhttp3.internal.concurrent.Task;

/**
 * OkHttp's concurrent Task under its shrunk name: {@code a} is its name, {@code c} the queue it
 * was scheduled on (see {@link c_2}), {@code d} when it is next due (System.nanoTime()).
 */
public abstract class a_2 extends Task {
    public final String a;
    public c_2 c;
    public long d;

    protected a_2(String name, boolean cancelable) {
        super(name, cancelable);
        this.a = name;
    }
}
