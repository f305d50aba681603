/*
 * Animation step that moves a TileBoardView's drag offset along a straight line, writing both axes
 * from the fraction it receives.
 */
package app.ui;

public final class FloatAnimationUpdater implements D0.l_2 {

    public final TileBoardView target;
    public final float startX;
    public final float endX;
    public final float startY;
    public final float endY;

    public FloatAnimationUpdater(TileBoardView target, float startX, float endX, float startY, float endY) {
        this.target = target;
        this.startX = startX;
        this.endX = endX;
        this.startY = startY;
        this.endY = endY;
    }

    @Override
    public final Object a(Object obj) {
        float t = (Float) obj;
        float startX = this.startX;
        float endX = this.endX;
        // Linear interpolation: at t 0.5 with startX 10 and endX 30, the offset is 10 + 20 × 0.5 =
        // 20. At t 0 and t 1 it gives the two endpoints.
        target.dragOffsetX = startX + (endX - startX) * t;
        float startY = this.startY;
        float endY = this.endY;
        target.dragOffsetY = startY + (endY - startY) * t;
        return q0.k_2.c;
    }
}
