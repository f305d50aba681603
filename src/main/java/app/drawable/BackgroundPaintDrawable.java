/*
 * Fills its whole bounds with one rectangle drawn in its public Paint; setAlpha and setColorFilter
 * go straight to that Paint, so callers restyle the drawable by changing paint.
 */
package app.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/** Fills its bounds with {@link #paint} (the window background of the skin colour). */
public final class BackgroundPaintDrawable extends Drawable {
    public final Paint paint = new Paint();

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRect(getBounds(), paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Always reported opaque, even after setAlpha lowers the paint's alpha.
        return PixelFormat.OPAQUE;
    }
}
