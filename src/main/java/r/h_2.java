package r;

/**
 * androidx DynamicAnimation under its shrunk name: the animation an update listener ({@link f_2})
 * is told about. The tree's spring animation is app.animation.DragEvent.
 */
public interface h_2 {
}
