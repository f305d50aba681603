/*
 * Static forwarders that apply ColorUtils' level curves to scroll offsets; the class cannot be
 * instantiated.
 */
package bounce;

import app.skin.ColorUtils;

/** Rubber-band offsets of BounceNestedScrollContainer (the curves of ColorUtils.compress/expandLevel). */
public final class BounceOffsets {
    private BounceOffsets() {
    }

    /**
     * Both methods pass offset and dimension through unchanged.
     */
    public static float compressBounceOffset(float offset, int dimension) {
        return ColorUtils.compressLevel(offset, dimension);
    }

    public static float expandBounceOffset(float offset, int dimension) {
        return ColorUtils.expandLevel(offset, dimension);
    }
}
