package app.skin;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.Random;

import sylario.lkmp.skinner.AudioSlideView;

/**
 * Builds the square mask AudioSlideView draws over its blurred cover layers (DST_IN): opaque in the
 * middle, a rounded square with corner radius radius, fading to transparent over the last fadePx
 * pixels before the edge. ditherStrength adds up to that many alpha levels of noise so the fade
 * shows no bands. The result goes back to the main thread as a BitmapApplyTask, which drops it when
 * a newer request was made meanwhile.
 */
public final class BlurTask implements Runnable {
    public final AudioSlideView view;
    public final int width;
    public final int fadePx;
    public final float radius;
    public final float ditherStrength;
    public final int requestId;

    public BlurTask(AudioSlideView view, int width, int fadePx, float radius, float ditherStrength, int requestId) {
        this.view = view;
        this.width = width;
        this.fadePx = fadePx;
        this.radius = radius;
        this.ditherStrength = ditherStrength;
        this.requestId = requestId;
    }

    @Override
    public final void run() {
        int size = width;
        float half = size / 2.0f;
        float r = Math.max(0.0f, Math.min(radius, half));
        float fade = Math.max(1.0f, fadePx);
        Random random = new Random(requestId);
        int[] row = new int[size];
        Bitmap mask = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < size; y++) {
            float qy = Math.abs(y + 0.5f - half) - (half - r);
            for (int x = 0; x < size; x++) {
                float qx = Math.abs(x + 0.5f - half) - (half - r);
                // Signed distance to the rounded square's edge, negative inside.
                float outside = (float) Math.hypot(Math.max(qx, 0.0f), Math.max(qy, 0.0f));
                float distance = outside + Math.min(Math.max(qx, qy), 0.0f) - r;
                float alpha = Math.max(0.0f, Math.min(1.0f, -distance / fade)) * 255.0f;
                if (alpha > 0.0f && alpha < 255.0f && ditherStrength > 0.0f) {
                    alpha += (random.nextFloat() - 0.5f) * ditherStrength;
                }
                int a = Math.max(0, Math.min(255, Math.round(alpha)));
                row[x] = a << 24;
            }
            mask.setPixels(row, 0, size, 0, y, size, 1);
        }
        new Handler(Looper.getMainLooper()).post(new BitmapApplyTask(requestId, view, width, mask));
    }
}
