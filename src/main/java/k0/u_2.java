/*
 * Posts runnables to a HandlerWrapper's thread; c returns false if the post fails.
 */
package k0;

import com.google.android.exoplayer2.util.HandlerWrapper;

/** HandlerWrapper: c(Runnable) = post. */
public final class u_2 {
    public final HandlerWrapper exo;

    public u_2(HandlerWrapper exo) {
        this.exo = exo;
    }

    public boolean c(Runnable runnable) {
        return exo.post(runnable);
    }
}
