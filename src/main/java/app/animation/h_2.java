package app.animation;

/** The spring animation base under its short name (androidx DynamicAnimation, r.h_2 to update listeners): b() cancels a running animation. */
public abstract class h_2 implements r.h_2 {
    public abstract void cancel();

    public final void b() {
        cancel();
    }
}
