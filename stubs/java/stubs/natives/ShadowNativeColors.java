package stubs.natives;

import android.graphics.Bitmap;

import androidx.core.graphics.ColorUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native image helpers of app.player.NativeColors (liblkmp_native, not here),
 * doing their work in Java: blurTargetBitmapAndColor scales the cover into the target by averaging
 * each target pixel's block of source pixels, box-blurs it (horizontal then vertical pass, edges
 * clamped) with the radius, shifts each pixel's HSL saturation by the given percent and returns the
 * caller's colour when it is not 0, else the average of the target's opaque pixels (alpha above
 * 128) with its lightness set to the given percent (a grey of that lightness when no pixel is
 * opaque). color2hsl / hsl2color convert with hue in degrees, saturation and lightness in percent
 * (clamped to 0..100) and alpha 0..255.
 */
@Implements(className = "app.player.NativeColors", isInAndroidSdk = false)
public class ShadowNativeColors {

    @Implementation
    protected int blurTargetBitmapAndColor(Bitmap src, Bitmap target, int radius, float saturation, float lightness, int color) {
        int sw = src.getWidth();
        int sh = src.getHeight();
        int tw = target.getWidth();
        int th = target.getHeight();
        int[] source = new int[sw * sh];
        src.getPixels(source, 0, sw, 0, 0, sw, sh);
        int[] pixels = new int[tw * th];
        for (int y = 0; y < th; y++) {
            int y0 = y * sh / th;
            int y1 = Math.max(y0 + 1, (y + 1) * sh / th);
            for (int x = 0; x < tw; x++) {
                int x0 = x * sw / tw;
                int x1 = Math.max(x0 + 1, (x + 1) * sw / tw);
                long a = 0, r = 0, g = 0, b = 0;
                for (int sy = y0; sy < y1; sy++) {
                    for (int sx = x0; sx < x1; sx++) {
                        int c = source[sy * sw + sx];
                        a += c >>> 24;
                        r += (c >> 16) & 0xff;
                        g += (c >> 8) & 0xff;
                        b += c & 0xff;
                    }
                }
                long n = (long) (y1 - y0) * (x1 - x0);
                pixels[y * tw + x] = argb(a / n, r / n, g / n, b / n);
            }
        }
        if (radius > 0) {
            pixels = boxPass(pixels, tw, th, radius, true);
            pixels = boxPass(pixels, tw, th, radius, false);
        }
        float[] hsl = new float[3];
        if (saturation != 0f) {
            for (int i = 0; i < pixels.length; i++) {
                int c = pixels[i];
                ColorUtils.colorToHSL(c, hsl);
                hsl[1] = clamp(hsl[1] + saturation / 100f, 0f, 1f);
                pixels[i] = ColorUtils.setAlphaComponent(ColorUtils.HSLToColor(hsl), c >>> 24);
            }
        }
        target.setPixels(pixels, 0, tw, 0, 0, tw, th);
        if (color != 0) {
            return color;
        }
        long r = 0, g = 0, b = 0;
        int count = 0;
        for (int c : pixels) {
            if ((c >>> 24) > 128) {
                r += (c >> 16) & 0xff;
                g += (c >> 8) & 0xff;
                b += c & 0xff;
                count++;
            }
        }
        if (count == 0) {
            hsl[0] = 0f;
            hsl[1] = 0f;
        } else {
            ColorUtils.colorToHSL(argb(255, r / count, g / count, b / count), hsl);
        }
        hsl[2] = clamp(lightness / 100f, 0f, 1f);
        return ColorUtils.HSLToColor(hsl);
    }

    @Implementation
    protected void color2hsl(int color, float[] hsl) {
        ColorUtils.colorToHSL(color, hsl);
        hsl[1] *= 100f;
        hsl[2] *= 100f;
    }

    @Implementation
    protected int hsl2color(float hue, float saturation, float lightness, float alpha) {
        float[] hsl = {hue, clamp(saturation / 100f, 0f, 1f), clamp(lightness / 100f, 0f, 1f)};
        return ColorUtils.setAlphaComponent(ColorUtils.HSLToColor(hsl), Math.round(clamp(alpha, 0f, 255f)));
    }

    /** One box-blur pass along rows (horizontal) or columns, averaging 2 * radius + 1 pixels. */
    private static int[] boxPass(int[] in, int w, int h, int radius, boolean horizontal) {
        int[] out = new int[in.length];
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        int window = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            long a = 0, r = 0, g = 0, b = 0;
            for (int k = -radius; k <= radius; k++) {
                int c = in[index(line, clampIndex(k, length), w, horizontal)];
                a += c >>> 24;
                r += (c >> 16) & 0xff;
                g += (c >> 8) & 0xff;
                b += c & 0xff;
            }
            for (int i = 0; i < length; i++) {
                out[index(line, i, w, horizontal)] = argb(a / window, r / window, g / window, b / window);
                int leaving = in[index(line, clampIndex(i - radius, length), w, horizontal)];
                int entering = in[index(line, clampIndex(i + radius + 1, length), w, horizontal)];
                a += (entering >>> 24) - (leaving >>> 24);
                r += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
                g += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
                b += (entering & 0xff) - (leaving & 0xff);
            }
        }
        return out;
    }

    private static int index(int line, int i, int w, boolean horizontal) {
        return horizontal ? line * w + i : i * w + line;
    }

    private static int clampIndex(int i, int length) {
        return Math.min(Math.max(i, 0), length - 1);
    }

    private static int argb(long a, long r, long g, long b) {
        return (int) (a << 24 | r << 16 | g << 8 | b);
    }

    private static float clamp(float value, float min, float max) {
        return Math.min(Math.max(value, min), max);
    }
}
