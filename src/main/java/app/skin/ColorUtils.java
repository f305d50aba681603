/*
 * Static helpers convert colour channels between linear and sRGB encodings, map levels through a
 * saturating curve and its approximate inverse, and format colours as text. No method keeps state
 * between calls.
 */
package app.skin;

import android.graphics.Color;

import app.color.ColorMath;
import app.welritia.util.LkmpUtils;
import app.render.Color3;

import java.util.Arrays;

public abstract class ColorUtils {
    public static final float[] scratch = new float[4];
    public static final double toSrgb(double value) {
        // This is the linear-to-sRGB transfer, with exponent 1/2.4. For example 0.5 gives
        // 0.5^0.41667 ≈ 0.7492, then ×1.055 − 0.055 ≈ 0.7354.
        return value <= 0.0031308?value * 12.92D:Math.pow(value, 0.4166666666666667D) * 1.055D - 0.055D;
    }
    public static final float compressLevel(float level, float headroom) {
        // The curve approaches headroom but never reaches it. With level 100 and headroom 100:
        // 0.55 + 1 = 1.55, 1 − 1/1.55 ≈ 0.3548, and ×100 rounds to 35.
        return (float)Math.rint((double)headroom * (1.0D - 1.0D / ((double)(0.55F * level / headroom) + 1.0D)));
    }

    public static final float expandLevel(float level, float headroom) {
        // This approximately inverts compressLevel: level 35 with headroom 100 gives 35 / (0.55 ×
        // 0.65) ≈ 97.9, which rounds to 98. A level equal to headroom makes the divisor zero, and
        // the float result is infinity.
        return (float)Math.rint((double)(level / (0.55F * (1 - level / headroom))));

    }
    public static final double toLinear(double value) {
        // This inverts toSrgb: 0.7354 maps back to about 0.5, and values at or below 0.04045 are
        // divided linearly by 12.92.
        return value <= 0.04045D?value / 12.92D:Math.pow((value + 0.055D) / 1.055D, 2.4D);
    }

    public static String describeLuminance(int color) {
        Color3 channels = new Color3((float)Color.red(color) / 255.0F, (float)Color.green(color) / 255.0F, (float)Color.blue(color) / 255.0F);
        float lum = ColorMath.lightness(channels);
        float sat = ColorMath.saturation(channels);
        float light = ColorMath.lightness(channels);
        // dng peaks at lightness 0.5 and falls to 0 at both extremes, scaled by saturation. For
        // example lightness 0.9 and saturation 0.8 give (1 − 0.8) × 0.8 = 0.16. The result is
        // passed to coerceInFloat with bounds 0 and 1.
        float dng = LkmpUtils.coerceInFloat((1.0F - Math.abs(light - 0.5F) * 2.0F) * ColorMath.saturation(channels), 0.0F, 1.0F);
        return "lum:" + lum + " sat:" + sat + " dng:" + dng + " ";
    }

    public static String toHex(int rgb) {
        // The top byte is dropped, so 0xFF336699 formats as "#336699".
        String bluePart = String.format("#%02X%02X%02X", Arrays.copyOf(new Object[]{rgb >> 16 & 255, rgb >> 8 & 255, rgb & 255}, 3));
        return bluePart;
    }

    public static String describeHsl(float[] hslValues) {
        // Hue is rounded half to even, while saturation and lightness are truncated. For example
        // {210.6, 50.9, 40.2} becomes "hsl(211 50% 40% / 1)".
        return "hsl(" + (int) (float) Math.rint(hslValues[0]) + " " + (int) hslValues[1] + "% " + (int) hslValues[2] + "% / 1)";
    }

}
