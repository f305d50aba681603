/*
 * Stacks a header above a scrolling list in a vertical LinearLayout and scrolls the whole layout
 * between 0 and the header's full height. e handles incoming vertical distance: it takes it into
 * this view while the header is not fully hidden or while the list sits at its top, and fades the
 * blur layer through moveListener. onFinishInflate or onMeasure picks child 0 as the header,
 * onSizeChanged sets headerHeight from it, and scrollTo clamps every scroll into that range.
 */
package sylario.lkmp.skinner;

import app.skin.MoveListener;
import app.worker.CallbackDispatcher;

import skin.view.attr.AttributeValue;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;

import app.view.f_2;
import app.view.h_2;

public class TLayout extends LinearLayout implements h_2 {
    public View header;
    public int headerHeight = 50;

    public MoveListener moveListener = null;
    public int scrollOffset = 0;

    @Override
    public final boolean a(View child, View target, int axes) {
        return (axes & 2) != 0;
    }

    @Override
    public final void b(View child, View target, int axes, int type) {
    }

    @Override
    public final void c(ViewGroup target, int dy, int type) {
        // Only upward distance is applied here, and scrollTo stops it at 0.
        if (dy < 0) {
            this.scrollBy(0, dy);
        }
    }

    @Override
    public final void d(View target, int type) {
    }

    @Override
    public final void e(ViewGroup target,
                        int dx, int dy,
                        int[] consumed,
                        int type) {

        // Downward distance is taken while the header is not fully hidden; upward distance only
        // once the list cannot scroll further up, meaning it shows its top.
        boolean canScrollDown = dy > 0 && this.getScrollY() < this.headerHeight;
        boolean canScrollUp = dy < 0 && this.getScrollY() >= 0 && !target.canScrollVertically(-1);

        // target must be a RecyclerView; its scroll offset is added to this view's scroll to give
        // the total distance from the top.
        RecyclerView child = (RecyclerView) target;
        int off = child.computeVerticalScrollOffset();
        int range = child.computeVerticalScrollRange();
        int extent = child.computeVerticalScrollExtent();

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) target.getLayoutParams();

        int scrollY = this.getScrollY();
        scrollY += off;

        MoveListener cm = this.moveListener;

        // Fades the blur out as the content scrolls past the header
        if (cm != null) {
            if (this.scrollOffset != scrollY) {
                this.scrollOffset = scrollY;
                // The value is read before this call scrolls, so with headerHeight 150, own scroll
                // 75 and list offset 0 the blur's alpha becomes 0.5, reaching 0 from 150 on;
                // moveListener must be a CallbackDispatcher whose target is a BlurLayout.
                float percentage = (float) scrollY / (float) this.headerHeight;
                ((BlurLayout) ((CallbackDispatcher) cm).target).setAlpha(1F - Math.min(percentage, 1F));
            }
        }

        if (canScrollDown || canScrollUp) {
            int oldScrollY = this.getScrollY();
            this.scrollBy(0, dy);
            // Reports only the distance actually moved after scrollTo clamps it.
            consumed[1] = this.getScrollY() - oldScrollY;
        }

        // Once the layout is back at 0, the list's type-1 nested scroll is stopped.
        if (this.getScrollY() == 0 && Math.abs(dy) > 0) {
            ((RecyclerView) target).stopNestedScroll(1);
        }

    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        header = getChildAt(0);
    }

    @Override
    public final void onMeasure(int wMS, int hMS) {
        if (header == null) {
            header = getChildAt(0);
        }

        super.onMeasure(wMS, hMS);

        View child = this.getChildAt(1);
        // Child 1 gets the layout's height minus bottom padding; because this is written after
        // super.onMeasure, it takes effect on the next measure pass.
        child.getLayoutParams().height = this.getMeasuredHeight() - this.getPaddingBottom();

        int childHeight = child.getLayoutParams().height;
        int measuredWidth = this.getMeasuredWidth();

        View topChild = this.header;

        int topChildMeasuredHeight = topChild.getMeasuredHeight();

        // The reported height is the header plus that list height, e.g. 150 + 1000 = 1150.
        this.setMeasuredDimension(measuredWidth, childHeight + topChildMeasuredHeight);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.header.getLayoutParams();
        // headerHeight stays 50 until the first size change and includes the header's vertical
        // margins.
        this.headerHeight = this.header.getMeasuredHeight() + params.topMargin + params.bottomMargin;
    }

    @Override
    public final void scrollTo(int x, int y) {
        // View.scrollBy goes through scrollTo, so every scroll of this view is held within
        // 0..headerHeight.
        super.scrollTo(x, Math.min(Math.max(y, 0), this.headerHeight));
    }

    public void setMoveEvent(MoveListener listener) {
        this.moveListener = listener;
    }


    public TLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setOrientation(VERTICAL);
    }

    public TLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public TLayout(Context context, Map<String, AttributeValue> map) {
        super(context, null);
        setOrientation(VERTICAL);
    }
}
