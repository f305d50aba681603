/*
 * Holds a new width, height, ratio and factor as one value, compared and hashed by all four
 * fields.
 */
package app.render;

import app.worker.NumberUtils;

public final class DownscaleResult {
    public final int factor;
    public final int height;
    public final float ratio;
    public final int width;

    /**
     * Arguments come in width, height, ratio, factor order.
     */
    public DownscaleResult(int newW, int newH, float newR, int k) {
        this.width = newW;
        this.height = newH;
        this.ratio = newR;
        this.factor = k;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DownscaleResult)) {
            return false;
        }
        DownscaleResult downscaleResult = (DownscaleResult) other;
        // The ratio uses Float.compare, so NaN equals NaN and 0.0f differs from -0.0f.
        return this.width == downscaleResult.width && this.height == downscaleResult.height && Float.compare(this.ratio, downscaleResult.ratio) == 0 && this.factor == downscaleResult.factor;
    }

    public final int hashCode() {
        // Combined as ((width*31 + height)*31 + ratio bits)*31 + factor, in the same field order
        // as equals.
        return ((Float.floatToIntBits(this.ratio) + ((this.height + (this.width * 31)) * 31)) * 31) + this.factor;
    }

    public final String toString() {
        // Labels the fields with the constructor's parameter names, newW, newH, newR and k.
        return NumberUtils.appendIntChar(new StringBuilder("DownscaleResult(newW=").append(this.width).append(", newH=").append(this.height).append(", newR=").append(this.ratio).append(", k="), this.factor, ')');
    }
}
