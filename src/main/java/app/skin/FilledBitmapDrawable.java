/*
 * A Drawable that fills its whole bounds with a solid colour and draws a bitmap on top, centred
 * and sized from width, height and scale through SkinManager.toPixels. The image size is fixed in
 * the constructor. Each bounds change only recentres the destination rectangle, and draw then
 * scales the whole bitmap into it. copy builds a new drawable from the same inputs and places its
 * image on the current bounds.
 */
package app.skin;

import kotlin.jvm.internal.Intrinsics;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public final class FilledBitmapDrawable extends Drawable {
    public final Bitmap bitmap;
    /**
     * Never null: it holds either the given bitmap or, when none is given, a new 1x1 bitmap, so
     * draw always has something to draw.
     */
    public final Bitmap drawnBitmap;
    public final int width;
    public final int height;
    public final float scale;
    public final int color;
    public final Paint fillPaint;
    public final Paint bitmapPaint;
    /**
     * Covers the whole drawn bitmap, so the full image is scaled into dstRect.
     */
    public final Rect srcRect;
    /**
     * Empty until onBoundsChange runs, so no part of the image is drawn before the drawable gets
     * bounds.
     */
    public final Rect dstRect;
    /**
     * Computed once from width and scale in the constructor. An existing drawable never changes
     * its image size; a new size needs a new instance.
     */
    public final int scaledWidth;
    public final int scaledHeight;
    public final SkinManager skin;

    public FilledBitmapDrawable(SkinManager fSkin, Bitmap bitmap, int width, int height, float scale, int color) {
        Intrinsics.checkNotNullParameter(fSkin, "fSkin");
        this.skin = fSkin;
        this.bitmap = bitmap;
        this.width = width;
        this.height = height;
        this.scale = scale;
        this.color = color;
        Paint paint = new Paint();
        this.fillPaint = paint;
        this.bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Bitmap placeholder = bitmap != null ? bitmap : Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        Intrinsics.checkNotNull(placeholder);
        this.drawnBitmap = placeholder;
        this.srcRect = new Rect(0, 0, placeholder.getWidth(), placeholder.getHeight());
        this.dstRect = new Rect();
        this.scaledWidth = fSkin.toPixels(width, scale);
        this.scaledHeight = fSkin.toPixels(height, scale);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public final void draw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        Paint paint = this.fillPaint;
        if (paint != null) {
            // The fill covers all of the bounds, so the colour shows around the smaller centred
            // image.
            canvas.drawRect(getBounds(), paint);
        }
        Bitmap bitmap = this.drawnBitmap;
        Intrinsics.checkNotNull(bitmap);
        Paint paint2 = this.bitmapPaint;
        // Scaling srcRect into dstRect stretches the bitmap if its aspect ratio differs from
        // scaledWidth by scaledHeight.
        canvas.drawBitmap(bitmap, this.srcRect, this.dstRect, paint2);
    }

    @Override
    public final int getOpacity() {
        // Reported as translucent whatever the colour and alpha are.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public final void onBoundsChange(Rect rect) {
        Intrinsics.checkNotNullParameter(rect, "rect");
        // Halves are computed from the size of the bounds and offset by rect.left and rect.top.
        // Example: with a scaled width of 48 and bounds 0 to 200, left is 100-24=76 and right is
        // 124. An odd width such as 49 also gives 24, so the drawn image is one pixel narrower.
        int scaledWidth = this.scaledWidth / 2;
        int scaledHeight = this.scaledHeight / 2;
        int halfWidth = rect.left + rect.width() / 2;
        int halfHeight = rect.top + rect.height() / 2;
        Rect rectDest = this.dstRect;
        rectDest.left = halfWidth - scaledWidth;
        rectDest.top = halfHeight - scaledHeight;
        rectDest.right = halfWidth + scaledWidth;
        rectDest.bottom = halfHeight + scaledHeight;
        super.onBoundsChange(rect);
    }

    @Override
    public final void setAlpha(int i2) {
        // Both paints take the alpha, so the fill and the image fade together.
        this.fillPaint.setAlpha(i2);
        this.bitmapPaint.setAlpha(i2);
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
    }

    public final FilledBitmapDrawable copy() {
        // The copy uses the same Bitmap object, not a copy of its pixels.
        FilledBitmapDrawable drawable = new FilledBitmapDrawable(this.skin, this.bitmap, this.width, this.height, this.scale, this.color);
        Rect bounds = getBounds();
        Intrinsics.checkNotNullExpressionValue(bounds, "getBounds(...)");
        // Calling onBoundsChange directly places the copy's image on these bounds.
        drawable.onBoundsChange(bounds);
        return drawable;
    }
}
