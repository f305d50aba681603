/*
 * Draws a spinner: a translucent rounded square behind a ring of short white ticks, rotated about
 * the view center. startAnimation runs a ValueAnimator from 0 to 360 and registers
 * AnimationDispatcher and BlurAnimatorListener with this view, and onDraw reads rotation,
 * ticksVisible and tickCount on every frame. setProgress turns a 0–100 value into a number of
 * visible ticks. Both onMeasure and onSizeChanged call updateSize, which recomputes the center,
 * bounds, corner radius and tick thickness, so the constructor must create bounds and tickPaint
 * before the first layout.
 */
package app.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import app.skin.AnimationDispatcher;
import app.skin.BlurAnimatorListener;

public final class CircularProgressView extends View {
    public Paint backgroundPaint;
    public Paint tickPaint;
    public ValueAnimator animator;
    public RectF bounds;
    public float cornerRadius;
    public int centerX;
    public int centerY;
    public float tickLength;
    public float pivotX;
    public float pivotY;
    public int progress;
    public int rotation;
    public int ticksVisible;
    public int tickCount;
    public double sweep;
    public boolean finished;
    public boolean autoStart;
    public int state;
    public int densityDpi;

    public void setProgress(int i) {
        if (this.progress != i) {
            this.progress = i;
            // With 24 ticks the factor is 23/100. Progress 1 gives ceil(0.23) = 1, progress 50
            // gives ceil(11.5) = 12, progress 100 gives 23, and 0 gives 0.
            this.ticksVisible = (int) Math.ceil(((this.tickCount - 1) / 100.0f) * i);
            // Once state is 1, the first change of progress latches finished; nothing in this
            // class clears it, and startAnimation resets only state.
            if (this.state == 1 && !this.finished) {
                this.finished = true;
            }
            invalidate();
        }
    }

    public final void updateSize(int w, int h) {
        // The shift halves the size and rounds down, so a width of 201 gives a center of 100.
        this.centerX = w >> 1;
        int cy = h >> 1;
        this.centerY = cy;
        // Converts 8 dp to pixels and truncates the result; at 480 dpi this is 3 × 8 = 24 px.
        this.cornerRadius = (int) ((this.densityDpi / 160.0f) * 8.0f);
        int cx = this.centerX;
        this.pivotY = cy;
        // Half the smaller side, so bounds is the largest square centered in the view.
        int radius = Math.min(w, h) >> 1;
        this.pivotX = cx;
        this.bounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // For a 200×200 view both centers are 100, so the tick length is 100 / 4 × 0.3 = 7.5 px,
        // and the same value is used as the stroke width.
        this.tickLength = (Math.min(this.centerX, this.centerY) / 4.0f) * 0.3f;
        this.tickPaint.setStrokeWidth(this.tickLength);
    }

    @Override 
    public final void onSizeChanged(int w, int h, int j, int k) {
        this.updateSize(w, h);
        super.onSizeChanged(w, h, j, k);
    }

    @Override 
    public final void onMeasure(int wSpec, int hSpec) {
        int width = View.MeasureSpec.getSize(wSpec);
        int height = View.MeasureSpec.getSize(hSpec);
        // The spec sizes can differ from the final size; onSizeChanged runs updateSize again with
        // the real size.
        this.updateSize(width, height);
        super.onMeasure(wSpec, hSpec);
    }

    @Override 
    public final void onVisibilityChanged(View v, int o) {
        // Visible: start only with autoStart and outside the layout editor. Any other visibility
        // cancels the animator.
        if (o == View.VISIBLE) {
            if (!this.isInEditMode()) {
                if (this.autoStart) {
                    this.startAnimation();
                }
            }
        } else {
            ValueAnimator anim = this.animator;
            if (anim != null) {
                anim.cancel();
            }
        }
        super.onVisibilityChanged(v, o);
    }

    @Override 
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRoundRect(this.bounds, this.cornerRadius, this.cornerRadius, this.backgroundPaint);
        // For a 200×200 view, ci = 50, the outer tick radius cs = 50 − 7.5 = 42.5 and the inner
        // radius cm = 21.25, so each tick runs from 21.25 px to 42.5 px out from the pivot.
        float ci = Math.min(this.centerX, this.centerY) / 2.0f;
        float cs = ci - this.tickLength;
        float cm = cs * 0.5f;
        canvas.save();
        // The points use x = sin and y = cos, so angle 0 points down; the extra 180° turns
        // position 0 to point up.
        canvas.rotate(this.rotation + 180, this.pivotX, this.pivotY);
        // There are 12 positions, spaced 2π / 12 = 30° apart.
        int half = this.tickCount >> 1;
        double sweep = this.sweep;
        Paint tickPaint = this.tickPaint;
        if (this.ticksVisible >= 12) {
            // From 12 visible ticks upward the ring empties. Positions 0 to 11 − rem are drawn:
            // ticksVisible 15 gives rem 3 and 9 ticks, 23 gives one tick, and exactly 12 gives all
            // 12.
            int rem = this.ticksVisible % half;
            for (int g = 0; g < half - rem; g++) {
                double cr = sweep / half * g;
                float cosCr = (float) Math.cos(cr);
                float sinCr = (float) Math.sin(cr);
                float cpx = this.pivotX;
                float cpy = this.pivotY;
                canvas.drawLine(cpx + sinCr * cm, cosCr * cm + cpy, cpx + sinCr * cs, cosCr * cs + cpy, tickPaint);
            }
        } else {
            // Below 12 the ring fills from position 12, which is the same angle as position 0,
            // going backward. For example, ticksVisible 3 draws positions 12, 11 and 10.
            for (int u = half; u > half - this.ticksVisible; u--) {
                double cr = sweep / half * u;
                float cosCr = (float) Math.cos(cr);
                float sinCr = (float) Math.sin(cr);
                float cpx = this.pivotX;
                float cpy = this.pivotY;
                canvas.drawLine(cpx + sinCr * cm, cosCr * cm + cpy, cpx + sinCr * cs, cosCr * cs + cpy, tickPaint);
            }
        }
        // Undoes the rotation so that later drawing on this canvas is not turned.
        canvas.restore();
    }

    public final void startAnimation() {
        this.state = 0;
        ValueAnimator animator = this.animator;
        if (animator != null) {
            // Cancels the running animator first, so only one animator drives the rotation at a
            // time.
            animator.cancel();
            this.animator = null;
        }
        this.animator = ValueAnimator.ofInt(0, 360);
        this.animator.setDuration(1300L);
        // Repeat mode 1 restarts each cycle from 0. A null interpolator means linear timing, and
        // 30 repeats give 31 cycles of 1.3 s, about 40 s in all.
        this.animator.setRepeatMode(1);
        this.animator.setInterpolator(null);
        this.animator.setRepeatCount(30);
        this.animator.addUpdateListener(new AnimationDispatcher(5, this));
        this.animator.addListener(new BlurAnimatorListener(this, 1));
        this.animator.start();
    }

    /** The spinner angle as the animation sets it (AnimationDispatcher 5): the tick rotation. */
    public final int getAngle() {
        return this.rotation;
    }

    public final void setAngle(int angle) {
        // Only stores the angle and does not call invalidate; onDraw uses it on the next redraw.
        this.rotation = angle;
    }

    public CircularProgressView(Context context) {
        super(context);
        // Twelve tick positions around the full circle: progress fills them (ticksVisible below
        // 12) and then clears them again (12 and above).
        this.tickCount = 24;
        // Positions are spread over a full circle.
        this.sweep = Math.PI * 2;
        this.densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        this.bounds = new RectF();
        this.backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Black at alpha 0x99, about 60% opaque.
        this.backgroundPaint.setColor(0x99000000);
        this.tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.tickPaint.setColor(0xFFFFFFFF);
        this.tickPaint.setStrokeCap(Paint.Cap.ROUND);
    }
}
