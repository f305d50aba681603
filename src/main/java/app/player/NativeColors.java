package app.player;

import android.graphics.Bitmap;

/**
 * The native image helpers of the big player (library liblkmp_native), reached through
 * AppUtils.getNative(): the blurred cover behind the player and its colours. HSL values are hue in
 * degrees and saturation and lightness in percent. Without the library the first call throws
 * UnsatisfiedLinkError.
 */
public final class NativeColors {
    public static final NativeColors instance;

    static {
        try {
            System.loadLibrary("lkmp_native");
        } catch (UnsatisfiedLinkError ignored) {
        }
        instance = new NativeColors();
    }

    /**
     * Scales src into target, box-blurs it with the radius and shifts its saturation by the given
     * percent. Returns color when it is not 0; otherwise the average colour of the blurred cover
     * with its lightness set to the given percent.
     */
    public native int blurTargetBitmapAndColor(Bitmap src, Bitmap target, int radius, float saturation, float lightness, int color);

    /** Writes hue, saturation and lightness of color into hsl[0..2]. */
    public native void color2hsl(int color, float[] hsl);

    /** The colour of the given hue, saturation and lightness, with alpha 0..255. */
    public native int hsl2color(float hue, float saturation, float lightness, float alpha);
}
