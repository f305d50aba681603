/*
 * Defines no equals or hashCode, so two Vec3 values compare by identity.
 */
package app.funnel;

/**
 * Immutable xyz triple.
 */
public final class Vec3 {
    public final float x;
    public final float y;
    public final float z;

    public Vec3(float x, float y, float z) { this.x = x; this.y = y; this.z = z; }
}
