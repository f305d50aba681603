/*
 * A FrameLayout that paints up to four straight border lines over its children and, when
 * cornerRadius is nonzero, cuts its whole content to a rounded rectangle. Border widths and colors
 * come from four string attributes parsed by parseSideSpec in the constructor, or later from
 * applyLeftBorder and setDivider. onSizeChanged records the size used by dispatchDraw and
 * createMaskBitmap, and builds the cached alpha mask. dispatchDraw applies that mask last with
 * DST_IN. As a result, borders and corners get their real size only after the first size change.
 */
package sylario.lkmp.space.window;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.FrameLayout;

import app.startup.ResourceIds;

public class SControl extends FrameLayout {
    
    /**
     * Opaque black fill used to draw the rounded rectangle into the mask; its color and style are
     * set in onSizeChanged.
     */
    public final android.graphics.Paint maskPaint;
    
    /**
     * Holds DST_IN from the first size change on. Drawing the mask with it keeps content only
     * where the mask has alpha, which clears the corners.
     */
    public final android.graphics.Paint xferPaint;
    
    public android.graphics.Paint borderTop = null;
    
    public android.graphics.Paint borderRight = null;
    
    public android.graphics.Paint borderBottom = null;
    
    public android.graphics.Paint borderLeft = null;
    
    /**
     * The inner paints for top, right and bottom are created only when their spec gives a nonzero
     * inner width.
     */
    public android.graphics.Paint borderTopLkmp = null;
    
    public android.graphics.Paint borderRightLkmp = null;
    
    public android.graphics.Paint borderBottomLkmp = null;
    
    /**
     * Second left line, drawn one stroke further in than borderLeft.
     */
    public android.graphics.Paint lLeft = null;
    
    public float cornerRadius = 0;

    
    /**
     * Replaced by the screen density in the constructor; parseSideSpec scales dp values by
     * densityDpi / 160.
     */
    public int densityDpi = 1;

    public SControl(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
        new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        final android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        this.xferPaint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        this.maskPaint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        this.borderTop = null;
        this.densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        if (attrs != null) {
            final android.content.res.Resources.Theme theme = context.getTheme();
            final android.content.res.TypedArray a = theme.obtainStyledAttributes(attrs, ResourceIds.styleableThemeAttrs, 0, 0);
            // An absent radius keeps 0, which turns the corner mask off.
            cornerRadius = a.getFloat(15, cornerRadius);
            a.getBoolean(9, false);
            String top = a.getString(6);
            String right = a.getString(8);
            String bottom = a.getString(7);
            String left = a.getString(5);
            // Each spec yields {width, color, innerWidth, innerColor}. Width 0 removes the side,
            // and an inner paint is created and set only for a nonzero inner width.
            if (top != null) {
                final int[] values = parseSideSpec(top);
                int strokeRatio = values[0];
                int topColor = values[1];
                int innerWidth = values[2];
                int innerColor = values[3];
                if (strokeRatio == 0) {
                    borderTop = null;
                } else {
                    if (this.borderTop == null) {
                        this.borderTop = new android.graphics.Paint();
                    }
                    if (this.borderTopLkmp == null && innerWidth != 0) {
                        this.borderTopLkmp = new android.graphics.Paint();
                    }
                    if (innerWidth != 0) {
                        this.borderTopLkmp.setStrokeWidth(innerWidth);
                        this.borderTopLkmp.setColor(innerColor);
                    }
                    this.borderTop.setStrokeWidth(strokeRatio);
                    this.borderTop.setColor(topColor);
                }
            }
            if (right != null) {
                final int[] values = parseSideSpec(right);
                int strokeRatio = values[0];
                int rightColor = values[1];
                int innerWidth = values[2];
                int innerColor = values[3];
                if (strokeRatio == 0) {
                    borderRight = null;
                } else {
                    if (this.borderRight == null) {
                        this.borderRight = new android.graphics.Paint();
                    }
                    if (this.borderRightLkmp == null && innerWidth != 0) {
                        this.borderRightLkmp = new android.graphics.Paint();
                    }
                    if (innerWidth != 0) {
                        this.borderRightLkmp.setStrokeWidth(innerWidth);
                        this.borderRightLkmp.setColor(innerColor);
                    }
                    this.borderRight.setStrokeWidth(strokeRatio);
                    this.borderRight.setColor(rightColor);
                }
            }
            if (bottom != null) {
                final int[] values = parseSideSpec(bottom);
                int strokeRatio = values[0];
                int bottomColor = values[1];
                int innerWidth = values[2];
                int innerColor = values[3];
                if (strokeRatio == 0) {
                    borderBottom = null;
                } else {
                    if (this.borderBottom == null) {
                        this.borderBottom = new android.graphics.Paint();
                    }
                    if (this.borderBottomLkmp == null && innerWidth != 0) {
                        this.borderBottomLkmp = new android.graphics.Paint();
                    }
                    if (innerWidth != 0) {
                        this.borderBottomLkmp.setStrokeWidth(innerWidth);
                        this.borderBottomLkmp.setColor(innerColor);
                    }
                    this.borderBottom.setStrokeWidth(strokeRatio);
                    this.borderBottom.setColor(bottomColor);
                }
            }
            if (left != null) {
                final int[] values = parseSideSpec(left);
                // applyLeftBorder takes color before width, hence the reordered indexes.
                applyLeftBorder(values[1], values[0], values[3], values[2]);
            }
            // The TypedArray must be recycled once all values are read.
            a.recycle();
        }
    }

    /**
     * Filled by onSizeChanged. Until then, lines and mask are drawn with zero extent.
     */
    public int viewWidth = 0;

    public int viewHeight = 0;

    /**
     * Reads up to two ";"-separated parts: the first fills width and color at 0 and 1, the second
     * inner width and color at 2 and 3. A number ends at "px" (not scaled), at "dp", or at the
     * first space, and its color is the text from "#" on, so "2dp #FF0000" at 480 dpi gives width
     * 6. Any exception ends parsing and returns what was filled so far: a part lacking "#" keeps
     * its width with color 0, and a third part is dropped.
     */
    public final int[] parseSideSpec(final String spec) {
        final int[] values = {
            0, 0, 0, 0
        };
        try {
            final String[] error = spec.split(";");
            int elementIndex = 0;
            boolean needScale = true;
            boolean needColor = true;
            for (int part = 0; part < error.length; part++) {
                // A part starting with "#" gives unscaled width 5 with that color and ends the
                // parse.
                if (error[part].startsWith("#")) {
                    values[elementIndex] = 5;
                    values[elementIndex + 1] = android.graphics.Color.parseColor(error[part]);
                    break;
                }
                // Neither flag is ever reset, so after a part with "@" or "px", colors or scaling
                // stay off for every later part.
                if (error[part].contains("@")) {
                    needColor = false;
                }
                int valueEnd;
                if (error[part].contains("px")) {
                    valueEnd = error[part].indexOf("px");
                    needScale = false;
                } else if (error[part].contains("dp")) {
                    valueEnd = error[part].indexOf("dp");
                } else {
                    valueEnd = error[part].indexOf(" ");
                }
                values[elementIndex] = Integer.valueOf(error[part].substring(0, valueEnd));
                if (needScale) {
                    // The cast truncates: 1dp at 240 dpi is 1.5, stored as 1.
                    values[elementIndex] = (int) (this.densityDpi / 160.0f * values[elementIndex]);
                }
                if (needColor) {
                    values[elementIndex + 1] = android.graphics.Color.parseColor(
                                                                                 error[part].substring(
                                                                             error[part].indexOf("#")));
                }
                elementIndex += 2;
            }
        } catch (Exception error) {
        }
        return values;
    }

    /**
     * Width 0 removes the left line and leaves lLeft undrawn. Unlike setDivider, this does not
     * invalidate, so runtime callers must trigger a redraw.
     */
    public final void applyLeftBorder(int normalColor, int normalWidth, int lkmpColor, int lkmpWidth) {
        if (normalWidth == 0) {
            borderLeft = null;
            return;
        }
        if (this.borderLeft == null) {
            this.borderLeft = new android.graphics.Paint();
        }
        if (this.lLeft == null && lkmpWidth != 0) {
            this.lLeft = new android.graphics.Paint();
        }
        if (lkmpWidth != 0) {
            this.lLeft.setStrokeWidth(lkmpWidth);
            this.lLeft.setColor(lkmpColor);
        }
        this.borderLeft.setStrokeWidth(normalWidth);
        this.borderLeft.setColor(normalColor);
    }

    /**
     * The bottom line between menu rows (color, width, then the inner line's color and width);
     * width 0 removes it. Same order as applyLeftBorder.
     */
    public final void setDivider(int color, int width, int innerColor, int innerWidth) {
        if (width == 0) {
            borderBottom = null;
        } else {
            if (this.borderBottom == null) {
                this.borderBottom = new android.graphics.Paint();
            }
            if (this.borderBottomLkmp == null && innerWidth != 0) {
                this.borderBottomLkmp = new android.graphics.Paint();
            }
            if (innerWidth != 0) {
                this.borderBottomLkmp.setStrokeWidth(innerWidth);
                this.borderBottomLkmp.setColor(innerColor);
            }
            this.borderBottom.setStrokeWidth(width);
            this.borderBottom.setColor(color);
        }
        invalidate();
    }

    @Override
    public final void dispatchDraw(android.graphics.Canvas canvas) {
        super.dispatchDraw(canvas);
        // Each side draws along its own edge: top and bottom horizontal, left and right vertical.
        if (borderTop != null) {
            // Half a stroke in, so a line centered here stays inside the view: stroke 6 draws at y
            // 3 and covers 0 to 6. The shift truncates, so an odd stroke of 5 gives 2.
            final float y = (int) borderTop.getStrokeWidth() >> 1;
            canvas.drawLine(0, y, viewWidth, y, borderTop);
        }
        if (borderRight != null) {
            // Same half-stroke inset, measured from the right edge here and from the bottom edge
            // below.
            final float x = viewWidth - ((int) borderRight.getStrokeWidth() >> 1);
            canvas.drawLine(x, 0, x, viewHeight, borderRight);
        }
        if (borderBottom != null) {
            final float y = viewHeight - ((int) borderBottom.getStrokeWidth() >> 1);
            canvas.drawLine(0, y, viewWidth, y, borderBottom);
        }
        if (borderLeft != null) {
            // This line is a full stroke in from the left, and lLeft is one more stroke inside it.
            // Stroke 4 gives x 4 and 8.
            final int xFinal = (int) borderLeft.getStrokeWidth();
            canvas.drawLine(xFinal, 0, xFinal, viewHeight, borderLeft);
            if (lLeft != null) {
                canvas.drawLine(xFinal + (int) borderLeft.getStrokeWidth(), 0, xFinal + (int) borderLeft.getStrokeWidth(), viewHeight, lLeft);
            }
        }
        // The mask is drawn after children and borders, so both lose their corners. Edit mode
        // builds a fresh mask on each draw. Otherwise only a cached, unrecycled mask is drawn, so
        // nothing is cut before onSizeChanged builds one.
        if (cornerRadius != 0) {
            if (this.isInEditMode()) {
                canvas.drawBitmap(createMaskBitmap().extractAlpha(), 0, 0, xferPaint);
            } else {
                Bitmap cached = this.maskBitmap;
                if (cached != null && !cached.isRecycled()) {
                    canvas.drawBitmap(cached, 0, 0, xferPaint);
                }
            }
        }
    }

    // Кэш маски скруглённых углов (alpha-only bitmap размером с View).
    // Строится в onSizeChanged, используется в dispatchDraw.
    public Bitmap maskBitmap = null;

    // Строит маску RoundRect размером с View.
    public final Bitmap createMaskBitmap() {
        // Sized from the measured size but drawn with viewWidth and viewHeight, so onSizeChanged
        // must set those first. Returns null when either measured side is 0.
        if (getMeasuredWidth() > 0 && getMeasuredHeight() > 0) {
            Bitmap output = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(), Bitmap.Config.ALPHA_8);
            Canvas canvas = new Canvas(output);
            final RectF rectF = new RectF(0, 0, viewWidth, viewHeight);
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, maskPaint);
            return output;
        }
        return null;
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldW, int oldH) {
        viewWidth = w;
        viewHeight = h;
        super.onSizeChanged(w, h, oldW, oldH);
        // Set on every size change, whether or not the corners are rounded.
        xferPaint.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.DST_IN));

        if (cornerRadius != 0) {
            // A hardware layer gives the view its own offscreen buffer, so DST_IN clears only this
            // view's corners and not what lies behind it.
            this.setLayerType(android.view.View.LAYER_TYPE_HARDWARE, null);
            maskPaint.setColor(Color.BLACK);
            maskPaint.setStyle(Paint.Style.FILL);
            if (!isInEditMode()) {
                // The old mask is recycled before replacement. If the new measured size is 0, the
                // recycled mask stays in the field and dispatchDraw skips it.
                if (this.maskBitmap != null && !this.maskBitmap.isRecycled()) {
                    this.maskBitmap.recycle();
                }
                Bitmap mb = createMaskBitmap();
                if (mb != null) {
                    this.maskBitmap = mb.extractAlpha();
                }
            }
        }
    }
}
