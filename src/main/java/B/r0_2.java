/*
 * Stores a child source's ids, load info, load data and error, and reports them later. When run,
 * it looks up the listener through the owner's g field, cast to u0_2, and calls that listener's v
 * with the stored values.
 */
package B;

import android.support.v4.media.session.q_2;
import android.util.Pair;

import java.io.IOException;

/** Forwards a load error of a child source to the list's listener, on its handler. */
public final class r0_2 implements Runnable {
    public final q_2 a;
    /**
     * first and second become the listener's first two arguments.
     */
    public final Pair<Integer, b0.y_2> b;
    public final b0.o_2 c;
    public final b0.t_2 e;
    public final IOException f;
    /**
     * Tells the listener whether the load was canceled.
     */
    public final boolean g;
    public final int d;

    public r0_2(q_2 owner, Pair<Integer, b0.y_2> ids, b0.o_2 loadInfo, b0.t_2 loadData,
                IOException error, boolean wasCanceled, int kind) {
        this.a = owner;
        this.b = ids;
        this.c = loadInfo;
        this.e = loadData;
        this.f = error;
        this.g = wasCanceled;
        this.d = kind;
    }

    @Override
    public void run() {
        ((u0_2) a.g).h.v(b.first, b.second, c, e, f, g);
    }
}
