package app.animation;

/** A DragEvent built by LkmpUtils.createSpring around a shared FloatHolder. */
public class SpringMotion extends DragEvent {
    public SpringMotion(FloatHolder holder) {
        super(holder);
    }
}
