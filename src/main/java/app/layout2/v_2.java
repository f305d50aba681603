package app.layout2;

import android.animation.ValueAnimator;

import androidx.recyclerview.widget.RecyclerView;

/**
 * State of a list's fast scroller (RecyclerView's FastScroller is package-private, so its fields
 * live here under their shrunk names): s the list, r/q its height/width, a the shortest list that
 * gets a bar, t/u whether the vertical/horizontal bar is needed, v the state (0 hidden, 1 visible,
 * 2 dragging), l/k the vertical thumb centre/length, o/n the horizontal ones, z the show/hide
 * animator and A its state (0 out, 1 fading in, 2 in, 3 fading out).
 */
public final class v_2 {
    public final RecyclerView s;
    public int r;
    public int q;
    public final int a;
    public boolean t;
    public boolean u;
    public int v;
    public int l;
    public int k;
    public int o;
    public int n;
    public final ValueAnimator z = ValueAnimator.ofFloat(0.0f, 1.0f);
    public int A;

    public v_2(RecyclerView list, int minimumRange) {
        this.s = list;
        this.a = minimumRange;
        z.addUpdateListener(animation -> list.invalidate());
    }

    /** setState: shows the bars (fading in when they were out) for any state but 0, then redraws. */
    public void j(int state) {
        if (state != 0 && (A == 0 || A == 3)) {
            if (A == 3) {
                z.cancel();
            }
            A = 1;
            z.setFloatValues((Float) z.getAnimatedValue(), 1.0f);
            z.setDuration(500);
            z.start();
        }
        v = state;
        s.invalidate();
    }
}
