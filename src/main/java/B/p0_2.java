package B;

import android.support.v4.media.session.q_2;
import android.util.Pair;

/**
 * Forwards a load event of a child source to the list's listener, on its handler: kind 0
 * completed, 1 started, 2 canceled.
 */
public final class p0_2 implements Runnable {
    public final q_2 a;
    public final Pair<Integer, b0.y_2> b;
    public final b0.o_2 c;
    public final b0.t_2 e;
    public final int d;

    public p0_2(q_2 owner, Pair<Integer, b0.y_2> ids, b0.o_2 loadInfo, b0.t_2 loadData, int kind) {
        this.a = owner;
        this.b = ids;
        this.c = loadInfo;
        this.e = loadData;
        this.d = kind;
    }

    @Override
    public void run() {
        b0.C_2 listener = ((u0_2) a.g).h;
        if (d == 0) {
            listener.o(b.first, b.second, c, e);
        } else if (d == 1) {
            listener.m(b.first, b.second, c, e);
        } else {
            listener.r(b.first, b.second, c, e);
        }
    }
}
