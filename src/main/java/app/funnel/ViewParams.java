package app.funnel;

/** Where the funnel is drawn in a view: its aspect ratio, the ring centre and the ring radius. */
public final class ViewParams {
    public final float aspect;
    public final float centerX;
    public final float centerY;
    public final float radius;

    public ViewParams(float aspect, float centerX, float centerY, float radius) {
        this.aspect = aspect;
        this.centerX = centerX;
        this.centerY = centerY;
        this.radius = radius;
    }
}
