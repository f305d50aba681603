/*
 * Splits the layout's height between its visible children: the first visible child becomes a
 * square whose side is the smaller of the width and 0.5523 of the height, less its own side
 * margins, and the other visible children share the rest of the height evenly. onMeasure computes
 * those sizes, and onLayout then stacks the children top to bottom in child order at their
 * measured heights, so the column adds up to the measured height. GONE children take no space in
 * either pass.
 */
package sylario.lkmp.skinner;

import skin.view.attr.AttributeValue;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Map;

public class PlayerLayout extends FrameLayout {

    // Stacks the visible children from top to bottom, each inset by its start and end margins
    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();

        int curTop = 0;
        int nextTop;

        View child;

        for (int i = 0; i < count; i ++) {
            child = getChildAt(i);

            if (child.getVisibility() != GONE) {

                // Each child starts where the previous visible one ended, so GONE children leave
                // no gap; top and bottom margins are not applied.
                nextTop = curTop + child.getMeasuredHeight();

                MarginLayoutParams params;
                ViewGroup.LayoutParams lp = child.getLayoutParams();

                // Get margins
                int start, end;

                if (child.getLayoutParams() instanceof MarginLayoutParams) {
                    params = (MarginLayoutParams) lp;
                    start = params.getMarginStart();
                    end = params.getMarginEnd();

                } else {
                    start = 0;
                    end = 0;
                }


                // Coordinates are relative to this layout, so r - l is its own width, and the
                // start and end margins inset the child from the left and right edges.
                child.layout(start, curTop, r - l - end, nextTop);
                curTop = nextTop;
            }
        }
    }

    @Override
    public final void onMeasure(int wMS, int hMS) {
        int n = getChildCount();

        int first = 0;
        int cMargin = 0;

        // Counts visible children into n and finds the first visible index: a GONE child at the
        // current candidate index sets first to -1, and the next visible child claims it. With
        // children GONE, visible, visible, first ends at 1 and n at 2.
        for (int i = 0; i < getChildCount(); i ++) {
            if (getChildAt(i).getVisibility() == GONE) {
                if (first == i) first = - 1;
                n --;
            } else if (first == -1) first = i;
        }

        // If every child is GONE, first falls back to 0; n is then 0 and the sizing branch below
        // is skipped.
        if (first == -1) first = 0;

        int w = MeasureSpec.getSize(wMS);
        int h = MeasureSpec.getSize(hMS);

        // The first visible child is a square limited by the width and part of the height
        int actualW = Math.min(w, (int) (h * 0.5523F));

        // Child sizes are handed out here only when at least three children are visible.
        if (n > 2) {

            // Subtract the first visible child's margins from its side
            if (getChildAt(first).getLayoutParams() instanceof MarginLayoutParams) {
                MarginLayoutParams firstLp = (MarginLayoutParams) getChildAt(first).getLayoutParams();
                cMargin = firstLp.getMarginStart() + firstLp.getMarginEnd();
                actualW -= cMargin;
            }

            // The other visible children share the remaining height evenly
            int leftH = h - actualW;
            int dM = n - 1;

            // With w=1080 and h=1000 the square is min(1080, 552)=552, or 520 after 16+16 margins,
            // leaving 480 for three other children at 160 each, so the stack sums to 1000.
            float hMargin = (float) leftH / dM;

            int tM, bM;

            View child;
            for (int i = 0; i < getChildCount(); i ++) {
                child = getChildAt(i);
                if (child.getVisibility() != GONE) {

                    // tM and bM hold the horizontal start and end margins, which narrow each
                    // non-first child's width.
                    if (child.getLayoutParams() instanceof MarginLayoutParams) {
                        tM = (((MarginLayoutParams) child.getLayoutParams()).getMarginStart());
                        bM = (((MarginLayoutParams) child.getLayoutParams()).getMarginEnd());
                    } else {
                        tM = 0;
                        bM = 0;
                    }

                    if (i == first) {
                        child.measure(MeasureSpec.makeMeasureSpec(actualW, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(actualW, MeasureSpec.EXACTLY));
                    } else {
                        // Non-first children keep the parent's width mode, and the float share is
                        // truncated, so 481 split three ways gives 160 each and leaves a pixel
                        // unused at the bottom.
                        child.measure(
                                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(wMS) - (tM + bM), (MeasureSpec.getMode(wMS))),
                                MeasureSpec.makeMeasureSpec((int) hMargin, MeasureSpec.EXACTLY)
                        );
                    }
                }
            }
        }

        // The reported size is always the full size of both specs, whatever their modes and the
        // children's sizes.
        setMeasuredDimension(w, h);
    }

    public PlayerLayout(Context context) {
        super(context);
    }

    public PlayerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PlayerLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public PlayerLayout(Context context, Map<String, AttributeValue> map) {
        super(context, null);
    }
}
