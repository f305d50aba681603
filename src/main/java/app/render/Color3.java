/*
 * An RGB colour value with float channels that compares and hashes by value.
 */
package app.render;

public final class Color3 {
    public final float blue;
    public final float green;
    public final float red;

    /**
     * Arguments come in red, green, blue order.
     */
    public Color3(float r2, float g, float b2) {
        this.red = r2;
        this.green = g;
        this.blue = b2;
    }

    /**
     * Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, which matches the
     * floatToIntBits hash.
     */
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Color3)) {
            return false;
        }
        Color3 c3 = (Color3) other;
        return Float.compare(this.red, c3.red) == 0 && Float.compare(this.green, c3.green) == 0 && Float.compare(this.blue, c3.blue) == 0;
    }

    public final int hashCode() {
        // Computed as (red*31 + green)*31 + blue over the channels' bit patterns.
        return Float.floatToIntBits(this.blue) + ((Float.floatToIntBits(this.green) + (Float.floatToIntBits(this.red) * 31)) * 31);
    }

    public final String toString() {
        return "Color3(r=" + this.red + ", g=" + this.green + ", b=" + this.blue + ")";
    }
}
