package app.color;

import app.render.Color3;

/** HSL components of an sRGB colour whose channels are 0..1. */
public final class ColorMath {
    private ColorMath() {
    }

    /** HSL lightness: the mean of the largest and smallest channel. */
    public static float lightness(Color3 color) {
        float max = Math.max(color.red, Math.max(color.green, color.blue));
        float min = Math.min(color.red, Math.min(color.green, color.blue));
        return (max + min) / 2.0f;
    }

    /** HSL saturation: 0 for greys, otherwise the channel spread relative to the lightness. */
    public static float saturation(Color3 color) {
        float max = Math.max(color.red, Math.max(color.green, color.blue));
        float min = Math.min(color.red, Math.min(color.green, color.blue));
        float spread = max - min;
        if (spread == 0.0f) {
            return 0.0f;
        }
        float light = (max + min) / 2.0f;
        return spread / (1.0f - Math.abs(2.0f * light - 1.0f));
    }
}
