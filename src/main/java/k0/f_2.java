package k0;

import com.google.android.exoplayer2.util.FlagSet;

/**
 * ListenerSet.ListenerHolder: a the listener, b the flags of the events sent since the last
 * iteration, c an iteration-finished event is due, d released.
 */
public final class f_2 {
    public final Object a;
    public Flags b = new Flags();
    public boolean c;
    public boolean d;

    public f_2(Object listener) {
        this.a = listener;
    }

    /** FlagSet.Builder: a(flag) adds a flag. */
    public static final class Flags {
        public final FlagSet.Builder exo = new FlagSet.Builder();

        public void a(int flag) {
            exo.add(flag);
        }
    }
}
