/*
 * Animation step for a TileBoardView that writes the received fraction into one field chosen by
 * mode. Modes 0 and 1 set animationProgress, mode 2 sets scale to 1 minus the value, and any other
 * mode sets scale to the value itself.
 */
package app.ui;

public final class ValueUpdater implements D0.l_2 {

    public final int mode;
    public final TileBoardView target;

    public ValueUpdater(TileBoardView target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final Object a(Object obj) {
        int mode = this.mode;
        float value = (Float) obj;
        switch (mode) {
            case 0:
                target.animationProgress = value;
                return q0.k_2.c;
            case 1:
                target.animationProgress = value;
                return q0.k_2.c;
            case 2:
                // For example, 0.25 gives a scale of 0.75, and 1 gives 0.
                target.scale = 1.0F - value;
                return q0.k_2.c;
            default:
                target.scale = value;
                return q0.k_2.c;
        }
    }
}
