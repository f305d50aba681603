package B;

import android.support.v4.media.session.q_2;
import android.util.Pair;

/**
 * Forwards a media-source event of a child source to the list's listener, on its handler:
 * kind 0 upstream discarded, 1 downstream format changed.
 */
public final class q0_2 implements Runnable {
    public final q_2 a;
    public final Pair<Integer, b0.y_2> b;
    public final b0.t_2 c;
    public final int d;

    public q0_2(q_2 owner, Pair<Integer, b0.y_2> ids, b0.t_2 loadData, int kind) {
        this.a = owner;
        this.b = ids;
        this.c = loadData;
        this.d = kind;
    }

    @Override
    public void run() {
        b0.C_2 listener = ((u0_2) a.g).h;
        if (d == 0) {
            listener.a(b.first, b.second, c);
        } else {
            listener.d(b.first, b.second, c);
        }
    }
}
