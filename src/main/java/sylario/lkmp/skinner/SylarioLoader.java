/*
 * Draws 60 vertical bars up from the bottom edge and shapes them into a bump centred on a progress
 * position from 0 to 100. setProgress turns a progress value into per-bar target heights, as
 * percentages of the view height, and starts a fresh 600 ms animation whose update listener is
 * given this view; onDraw draws whatever the heights list holds. Touch down and move set the
 * progress from the finger's x position, and onSizeChanged derives bar width, gap and stroke width
 * from the view size. The three height lists always hold 60 entries, filled in the constructor.
 */
package sylario.lkmp.skinner;

import app.skin.AnimationDispatcher;
import app.skin.ClickDispatcher;
import app.skin.CurveInterpolator;

import skin.view.attr.AttributeValue;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Map;

public final class SylarioLoader extends View {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    public int height = 100;
    public int width = 100;
    public final int barCount = 60;
    public final float barRatio = 0.2F;
    public float barWidth;
    public float gap;
    public final Paint barPaint;
    public final ArrayList<Integer> heights;
    public final ArrayList<Integer> previousHeights;
    public final ArrayList<Integer> targetHeights;
    public int progress;
    public final float spread;
    public ValueAnimator animator;
    public final int duration;

    public final void setProgress(int value) {
        // Repeating the current value does nothing, so dragging within one value starts no new
        // animation.
        if (this.progress == value) {
            return;
        }
        System.out.println("progress::" + value);

        this.progress = value;
        int i = 0;

        // previousHeights receives the heights shown before this call, then heights and
        // targetHeights are zeroed before the new shape is written.
        for(int count = barCount; i < count; i++) {
            this.previousHeights.set(i, this.heights.get(i));
            this.targetHeights.set(i, 0);
            this.heights.set(i, 0);
        }

        // -1 leaves every target at zero, so the bars are animated flat.
        if (this.progress == -1) {
            this.animateBars();
            return;
        }

        // Maps progress to a bar index clamped to 0..59: 50 gives ceil(30.0)=30, 100 gives 60
        // clamped to 59, and negative values give 0.
        int currentIndex = Math.min(Math.max(
                (int)Math.ceil((float)this.progress / 100.0F * (float)this.barCount), 0), this.barCount - 1);
        // With spread 0.06, 1/0.06 rounds up to 17, so 34 steps around the centre are shaped, 17
        // on each side.
        int spreadCount = (int)Math.ceil(1.0F / this.spread) * 2;
        if (spreadCount % 2 != 0) {
            ++spreadCount;
        }

        int startIndex = currentIndex - spreadCount / 2;
        float center = (float)spreadCount / 2.0F;

        if (spreadCount >= 0) {

            // Bars around the current index rise along a quartic bell curve
            float u;
            for(int step = 0; ; ++step) {
                // u falls linearly from 1 at step 17 to 0 at steps 0 and 34; raised to the fourth
                // power and scaled to 100, step 17 gives 100 and step 16 gives 78. For index 30
                // the bump covers bars 13 to 47.
                u = Math.abs(Math.abs((center - (float)step) * -1.0F) - center) / center;
                if (startIndex + step < this.barCount && startIndex + step >= 0) {
                    // Out-of-range indices are skipped, so bars 0 and 59 are written at most once.
                    int index = Math.min(Math.max(startIndex + step, 0), this.barCount - 1);
                    this.targetHeights.set(index, (int)(u * u * u * u * 100.0F));
                }

                if (step == spreadCount) {
                    break;
                }
            }
        }

        this.animateBars();
    }

    public final void animateBars() {
        ValueAnimator current = this.animator;
        // A running animation is cancelled before a new one replaces it, so only the latest
        // animator keeps delivering updates.
        if (current != null && current.isRunning()) {
            ValueAnimator running = this.animator;
            if (running != null) {
                running.cancel();
            }
        }

        this.animator = ValueAnimator.ofFloat(new float[]{0.0F, 1.0F});
        current = this.animator;
        if (current != null) {
            current.setInterpolator(new CurveInterpolator(0));
        }

        current = this.animator;
        if (current != null) {
            current.addUpdateListener(new AnimationDispatcher(2, this));
        }

        current = this.animator;
        if (current != null) {
            current.setDuration((long)this.duration);
        }

        current = this.animator;
        if (current != null) {
            current.start();
        }

    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        // Masking with 255 keeps the action code, where 0 is ACTION_DOWN and 2 is ACTION_MOVE;
        // every event is reported as consumed.
        int actionMasked = event.getAction() & 255;
        switch(actionMasked) {
            case 0:
                // x is divided by the width from the last size change, so x=150 on a 600-pixel
                // view gives progress 25.
                this.setProgress((int)(event.getX() / (float)this.width * 100.0F));
                break;
            case 2:
                this.setProgress((int)(event.getX() / (float)this.width * 100.0F));
        }

        return true;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before the first size change barWidth and gap are 0, so every bar is drawn at x=0.
        float x = 0.0F;

        for(int i = 0; i < this.barCount; ++i) {
            Integer value = this.heights.get(i);
            // Bars at height 0 are skipped; a value of 100 reaches the top of the view.
            if (value == null || value != 0) {
                float barHeight = (float)this.height * ((float)(this.heights.get(i)).intValue() / 100.0F);
                canvas.drawLine(x, (float)this.height, x, (float)this.height - barHeight, this.barPaint);
            }

            x += this.barWidth + this.gap;
        }

    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.height = h;
        this.width = w;
        // A fifth of the width goes to the 59 gaps and the rest to the 60 bars: w=600 gives gaps
        // of about 2.03 pixels, bars of 8 pixels and a stroke of 4.
        float totalWidth = (float)w * this.barRatio;
        float gaps = (float)(this.barCount - 1);
        this.gap = totalWidth / gaps;
        this.barWidth = ((float)w - this.gap * gaps) / (float)this.barCount;
        this.setDrawingCacheEnabled(false);
        this.barPaint.setStrokeWidth(this.barWidth / 2.0F);
    }

    public SylarioLoader(Context context) {
        this(context, null, 0);
    }

    public SylarioLoader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SylarioLoader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.barPaint = new Paint(1);
        this.heights = new ArrayList<>();
        this.previousHeights = new ArrayList<>();
        this.targetHeights = new ArrayList<>();
        this.spread = 0.06F;
        this.barPaint.setColor(-16711936);
        Integer zero = 0;

        for(int i = 0; i < this.barCount; ++i) {
            this.heights.add(zero);
            this.previousHeights.add(zero);
            this.targetHeights.add(zero);
        }

        this.setOnClickListener((OnClickListener)(new ClickDispatcher(1, this)));
        this.duration = 600;
    }

    public SylarioLoader(Context context, Map<String, AttributeValue> a) {
        this(context, null, 0);
    }
}
