package r;

import app.animation.DragEvent;
import app.animation.UpdateListener;

/**
 * androidx DynamicAnimation.OnAnimationUpdateListener under its shrunk name:
 * {@code a(animation, value, velocity)}; it is also the tree's UpdateListener, so a spring
 * (app.animation.DragEvent) takes it as it is.
 */
public interface f_2 extends UpdateListener {
    void a(h_2 animation, float value, float velocity);

    @Override
    default void onUpdate(DragEvent animation, float value, float velocity) {
        a((h_2) (Object) animation, value, velocity);
    }
}
