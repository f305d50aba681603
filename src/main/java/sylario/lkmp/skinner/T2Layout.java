/*
 * Stacks its first child above its second and lets the whole layout scroll vertically between 0
 * and the first child's height, so the first child can be pushed off the top while the second
 * fills the viewport. Scroll distance is handled in two methods that fill a consumed array: e
 * offers it to childHelper first and scrolls this view only by a positive remainder, while f
 * scrolls this view by the unconsumed distance in either direction and forwards what is left to
 * childHelper. b and d record and clear accepted axes in nestedState, and onLayout refreshes
 * maxScroll, which caps all scrolling.
 */
package sylario.lkmp.skinner;

import C.j_2;

import skin.view.attr.AttributeValue;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.reflect.Field;
import java.util.Map;

import app.view.B_2;
import app.view.f_2;
import app.view.g_2;
import app.view.i_2;
import app.view.v_2;

public final class T2Layout extends FrameLayout implements i_2, f_2 {
    public final j_2 nestedState = new j_2();
    public final g_2 childHelper = new g_2(this);

    public final String TAG = "T2Layout";

    public final String getTAG() {
        return this.TAG;
    }

    public int maxScroll;

    public final int getMaxScroll() {
        return this.maxScroll;
    }

    public final void setMaxScroll(int maxScroll) {
        this.maxScroll = maxScroll;
    }

    @Override
    public final boolean a(View child, View target, int axes) {
        // Only axes with bit 2 set are accepted.
        return (axes & 2) != 0;
    }

    @Override
    public final void b(View child, View target, int axes, int type) {
        j_2 state = this.nestedState;

        // Type 1 and other types are kept in separate fields of nestedState, so both can be
        // recorded at once; d clears the same field.
        if (type == 1) {
            state.b = axes;
        } else {
            state.a = axes;
        }

        this.childHelper.g(axes, type);
    }

    @Override
    public final void c(ViewGroup target, int dy, int type) {
    }

    @Override
    public final void d(View target, int type) {
        j_2 state = this.nestedState;

        if (type == 1) {
            state.b = 0;
        } else {
            state.a = 0;
        }

        this.g(type);
    }

    @Override
    public final void e(ViewGroup target, int dx, int dy, int[] consumed, int type) {
        // Whatever childHelper.c writes into this array is added to consumed, and its y part is
        // taken off dy before this view scrolls.
        int[] unconsumed = new int[]{0, 0};
        this.childHelper.c(dx, dy, type, unconsumed, null);
        consumed[0] += unconsumed[0];
        consumed[1] += unconsumed[1];

        int remainingDy = dy - unconsumed[1];

        // Only a positive remainder scrolls this view, capped at maxScroll. With scrollY=30,
        // maxScroll=100 and 90 left, it scrolls 70 and adds 70 to consumed[1], on top of the
        // helper's share.
        if (remainingDy != 0) {
            if (remainingDy > 0) {
                int oldY = this.getScrollY();
                int newY = oldY + remainingDy;

                int scrolled = Math.min(newY, this.maxScroll) - oldY;
                this.setScrollY(oldY + scrolled);
                consumed[1] += scrolled;
            }
        }

    }

    @Override
    public final void f(ViewGroup target,
                        int dxConsumed,
                        int dyConsumed,
                        int dxUnconsumed,
                        int dyUnconsumed,
                        int type,
                        int[] consumed) {

        int translatedWithSelf = 0;

        // Negative distance scrolls back toward 0 and positive toward maxScroll, each clamped:
        // scrollY=40 with dyUnconsumed=-60 scrolls -40, adds -40 to consumed[1] and leaves -20.
        if (dyUnconsumed != 0) {
            if (dyUnconsumed < 0) {
                int oldY = this.getScrollY();
                int newY = oldY + dyUnconsumed;

                int scrolled = Math.max(newY, 0) - oldY;
                this.setScrollY(oldY + scrolled);
                translatedWithSelf += scrolled;
            } else {
                int oldY = this.getScrollY();
                int newY = oldY + dyUnconsumed;

                int scrolled = Math.min(newY, this.maxScroll) - oldY;
                this.setScrollY(oldY + scrolled);
                translatedWithSelf += scrolled;
            }

            consumed[1] += translatedWithSelf;
        }

        int remainingDy = dyUnconsumed - translatedWithSelf;

        if (remainingDy != 0) {

            String outLine = "onNestedScroll: remainingDy:" + remainingDy;
            Log.d(this.TAG, outLine);
        }

        // The forwarded call counts this view's own scroll as consumed and passes only the
        // remainder on as unconsumed.
        this.childHelper.d(dxConsumed, dyConsumed + translatedWithSelf, dxUnconsumed, remainingDy, null, type, consumed);
    }

    @Override
    public final void g(int type) {
        this.childHelper.h(type);
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {

        View topChild = this.getChildAt(0);
        View innerChild = this.getChildAt(1);

        // Needs at least two children; the second is placed directly below the first at full
        // width.
        topChild.layout(0, 0, this.getMeasuredWidth(), topChild.getMeasuredHeight());

        int top = topChild.getMeasuredHeight();

        int measuredWidth = this.getMeasuredWidth();

        int height = topChild.getMeasuredHeight();

        innerChild.layout(0, top, measuredWidth, innerChild.getMeasuredHeight() + height);

        // Setting maxScroll to the first child's height lets a full scroll hide that child
        // exactly.
        this.maxScroll = this.getChildAt(0).getHeight();
    }

    @Override
    public final void onMeasure(int wMS, int hMS) {
        super.onMeasure(wMS, hMS);
        int hSize = MeasureSpec.getSize(hMS);
        int wSize = MeasureSpec.getSize(wMS);

        View topChild = this.getChildAt(0);
        View innerChild = this.getChildAt(1);

        // The first child is measured again with an unspecified height so it takes its natural
        // height, and the second gets exactly the available height; adding both makes this view
        // taller than its spec, e.g. 200 plus 800 gives 1000 and a maxScroll of 200.
        topChild.measure(wMS, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(hMS), MeasureSpec.UNSPECIFIED));
        innerChild.measure(wMS, MeasureSpec.makeMeasureSpec(hSize, MeasureSpec.EXACTLY));
        this.setMeasuredDimension(wSize, topChild.getMeasuredHeight() + hSize);
    }

    public T2Layout(Context context) {
        this(context, null, 0);
    }

    public T2Layout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public T2Layout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setNestedScrollingEnabled(true);
        // Enabling the helper again first stops a nested scroll it may be running
        if (this.childHelper.d) {
            Field field = B_2.a;
            v_2.f(this);
        }
        this.childHelper.d = true;
        // 10 is the cap only until the first layout replaces it.
        this.maxScroll = 10;
    }

    public T2Layout(Context context, Map<String, AttributeValue> a) {
        this(context, null, 0);
    }
}
