package sylario.lkmp.skinner;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Map;

import app.skin.AnimationDispatcher;
import app.skin.BlurAnimatorListener;
import skin.view.attr.AttributeValue;

/**
 * A container that paints a blurred picture behind its children and cross-fades to each new one
 * given to setBitmap. The fade runs 0..100 percent: AnimationDispatcher(1) splits maxAlpha between
 * topLayer (the new bitmap) and bottomLayer (the previous one); BlurAnimatorListener(0) swaps the
 * bitmaps at start and end and starts a fade that was asked for meanwhile.
 */
public class BlurLayout extends FrameLayout {
    // Width of the copy the picture is shrunk to; drawing it stretched with filtering blurs it.
    public static final int BLUR_WIDTH = 24;
    public static final long FADE_MS = 400L;

    public int maxAlpha = 255;
    public int bottomAlpha = 255;
    public final Paint topLayer = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    public final Paint bottomLayer = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    // Paints the shown bitmap while no fade runs.
    private final Paint restLayer = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    public Bitmap currentBitmap;
    public Bitmap previousBitmap;
    public Bitmap nextBitmap;
    public boolean pendingRefresh;
    public ValueAnimator animator;
    private final Rect source = new Rect();
    private final Rect target = new Rect();

    public BlurLayout(Context context) {
        this(context, (AttributeSet) null);
    }

    public BlurLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        topLayer.setAlpha(0);
        bottomLayer.setAlpha(bottomAlpha);
    }

    public BlurLayout(Context context, Map<String, AttributeValue> attributes) {
        this(context, (AttributeSet) null);
    }

    /** Blurs a copy of the bitmap and fades to it; the caller keeps its own bitmap. */
    public void setBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return;
        }
        int height = Math.max(1, Math.round(BLUR_WIDTH * bitmap.getHeight() / (float) bitmap.getWidth()));
        Bitmap small = Bitmap.createScaledBitmap(bitmap, BLUR_WIDTH, height, true);
        if (small == bitmap) {
            small = bitmap.copy(bitmap.getConfig() == null ? Bitmap.Config.ARGB_8888 : bitmap.getConfig(), false);
        }
        // A picture that arrived while a fade was running but never got shown is dropped here.
        if (nextBitmap != null && nextBitmap != currentBitmap && nextBitmap != previousBitmap && !nextBitmap.isRecycled()) {
            nextBitmap.recycle();
        }
        nextBitmap = small;
        refresh();
    }

    /** Starts the fade to nextBitmap, or marks it to run when the current fade ends. */
    public void refresh() {
        if (animator != null && animator.isRunning()) {
            pendingRefresh = true;
            return;
        }
        if (nextBitmap == currentBitmap) {
            return;
        }
        ValueAnimator fade = ValueAnimator.ofInt(0, 100);
        fade.setDuration(FADE_MS);
        fade.addUpdateListener(new AnimationDispatcher(1, this));
        fade.addListener(new BlurAnimatorListener(this, 0));
        animator = fade;
        fade.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animator != null && animator.isRunning()) {
            if (previousBitmap != null && previousBitmap != currentBitmap) {
                drawCropped(canvas, previousBitmap, bottomLayer);
            }
            if (currentBitmap != null) {
                drawCropped(canvas, currentBitmap, topLayer);
            }
        } else if (currentBitmap != null) {
            restLayer.setAlpha(maxAlpha);
            drawCropped(canvas, currentBitmap, restLayer);
        }
    }

    // Centre-crops the bitmap to the view.
    private void drawCropped(Canvas canvas, Bitmap bitmap, Paint paint) {
        if (bitmap.isRecycled() || getWidth() == 0 || getHeight() == 0) return;
        float scale = Math.max(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        int w = Math.round(getWidth() / scale);
        int h = Math.round(getHeight() / scale);
        int x = (bitmap.getWidth() - w) / 2;
        int y = (bitmap.getHeight() - h) / 2;
        source.set(x, y, x + w, y + h);
        target.set(0, 0, getWidth(), getHeight());
        canvas.drawBitmap(bitmap, source, target, paint);
    }
}
