/*
 * Nine-slice drawable that copies pieces of a bitmap, each given by a source rectangle, into
 * matching destination rectangles built from the bounds. onBoundsChange rebuilds destRects: one
 * inset rectangle when every padding side is zero, otherwise a 3x3 grid from slice using padding
 * scaled by the skin. draw pairs source and destination by index. sourceRects, bitmap, paint,
 * padding, skin and scale are never assigned in this class, so they must be set on the instance,
 * and padding must be non-null before the bounds change.
 */
package app.skin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public final class SlicedBorderDrawable extends Drawable {
   public Rect[] destRects;
   public Rect[] sourceRects;
   public Bitmap bitmap;
   public Paint paint;
   public int insetX;
   public int insetY;
   public SkinManager skin;
   public float scale;
   public Rect padding;

   // Splits the bounds into a 3x3 grid using the border widths.
   public static Rect[] slice(Rect bounds, Rect borders) {
      Rect[] rects = new Rect[9];
      for (int index = 0; index < 9; index++) {
         Rect part = new Rect();
         rects[index] = part;
         switch(index) {
         case 0:
         case 3:
         case 6:
            part.left = bounds.left;
            part.right = bounds.left + borders.left;
            break;
         case 1:
         case 4:
         case 7:
            part.left = bounds.left + borders.left;
            part.right = bounds.right - borders.right;
            break;
         case 2:
         case 5:
         case 8:
            int right = bounds.right;
            part.left = right - borders.right;
            part.right = right;
            break;
         default:
            break;
         }

         switch(index) {
         case 0:
         case 1:
         case 2:
            part.top = bounds.top;
            part.bottom = bounds.top + borders.top;
            break;
         case 3:
         case 4:
         case 5:
            part.top = bounds.top + borders.top;
            part.bottom = bounds.bottom - borders.bottom;
            break;
         case 6:
         case 7:
         case 8:
            int bottom = bounds.bottom;
            part.top = bottom - borders.bottom;
            part.bottom = bottom;
            break;
         default:
            break;
         }
      }

      return rects;
   }

   @Override
   public final void draw(Canvas canvas) {
      if (this.sourceRects != null) {
         Rect[] dests = this.destRects;
         if (dests != null) {
            Rect[] sources = this.sourceRects;
            // A length mismatch skips drawing entirely; one destination rectangle therefore needs
            // exactly one source rectangle.
            if (sources.length == dests.length) {
               int length = sources.length;

               for(int index = 0; index < length; ++index) {
                  Rect source = sources[index];
                  dests = this.destRects;
                  Bitmap bitmap = this.bitmap;
                  Rect dest = dests[index];
                  Paint paint = this.paint;
                  canvas.drawBitmap(bitmap, source, dest, paint);
               }
            }
         }
      }

   }

   @Override
   public final int getOpacity() {
      // Always reported as translucent, whatever the bitmap holds, so views behind are still
      // drawn.
      return PixelFormat.TRANSLUCENT;
   }

   @Override
   public final void onBoundsChange(Rect bounds) {
      // Each side moves in only when its inset is positive. Bounds 0..100 wide with insetX 4 give
      // 4..96.
      Rect inset = new Rect(bounds);
      int insetX = this.insetX;
      if (insetX > 0) {
         inset.left += insetX;
         inset.right -= insetX;
      }

      int insetY = this.insetY;
      if (insetY > 0) {
         inset.top += insetY;
         inset.bottom -= insetY;
      }

      super.onBoundsChange(bounds);
      Rect padding = this.padding;
      int left = padding.left;
      // Only all-zero padding reaches this branch. The ternary then picks the one-element array
      // holding the inset rectangle.
      if (left == 0) {
         int top = padding.top;
         if (top == 0) {
            int right = padding.right;
            if (right == 0) {
               int bottom = padding.bottom;
               if (bottom == 0) {
                  this.destRects = left == 0 && top == 0 && right == 0 && bottom == 0 ? new Rect[]{inset} : slice(inset, padding);
                  return;
               }
            }
         }
      }

      // With any non-zero side, padding is converted to pixels through skin.toPixels with scale.
      // The grid is sliced from the raw bounds, so insetX and insetY apply only in the
      // single-rectangle case.
      Rect scaled = new Rect();
      Rect currentPadding = this.padding;
      scaled.set(currentPadding.left, currentPadding.top, currentPadding.right, currentPadding.bottom);
      SkinManager skin = this.skin;
      float scaledLeft = (float)scaled.left;
      float scale = this.scale;
      scaled.left = skin.toPixels(scaledLeft, scale);
      scaled.top = skin.toPixels((float)scaled.top, scale);
      scaled.right = skin.toPixels((float)scaled.right, scale);
      scaled.bottom = skin.toPixels((float)scaled.bottom, scale);
      this.destRects = slice(bounds, scaled);
   }

   /**
    * Alpha and color filters are ignored; drawing uses only the paint field.
    */
   @Override
   public final void setAlpha(int alpha) {
   }

   /**
    * Color filters have no effect, as with alpha above.
    */
   @Override
   public final void setColorFilter(ColorFilter colorFilter) {
   }
}
