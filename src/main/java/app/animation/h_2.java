package app.animation;

/** The spring animation base under its short name: b() cancels a running animation. */
public abstract class h_2 {
    public abstract void cancel();

    public final void b() {
        cancel();
    }
}
