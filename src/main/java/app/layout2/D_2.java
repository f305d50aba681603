package app.layout2;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/** androidx ItemTouchHelper under its shrunk name: {@code r(holder)} is startDrag. */
public class D_2 extends ItemTouchHelper {
    /** The list it is attached to (mRecyclerView). */
    public RecyclerView r;
    /** Recover animations (A_2) still running before a swipe is told (mRecoverAnimations). */
    public final java.util.ArrayList p = new java.util.ArrayList();
    /** The callback when it is one of the app's C_2 callbacks (mCallback), else null. */
    public final C_2 m;

    // The drag state of the library's auto-scroll frame (render.DispatchTask kind 7), under the
    // names that copy reads: c the dragged holder (mSelected), j/k its start left/top
    // (mSelectedStartX/Y), h/i the finger's travel since (mDx/mDy), B when the auto-scroll began
    // (Long.MIN_VALUE: none), A a scratch rect for the row's decoration insets, s the helper's
    // own scroll frame. The served ItemTouchHelper keeps its drag state privately; these stay at
    // rest (c null) unless a drag is fed into them.
    public x.n0_2 c;
    public float j;
    public float k;
    public float h;
    public float i;
    public long B = Long.MIN_VALUE;
    public Rect A;
    public Runnable s;

    public D_2(@NonNull ItemTouchHelper.Callback callback) {
        super(callback);
        this.m = callback instanceof C_2 ? (C_2) callback : null;
    }

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) {
        super.attachToRecyclerView(recyclerView);
        this.r = recyclerView;
    }

    public final void r(RecyclerView.ViewHolder holder) {
        startDrag(holder);
    }

    /**
     * moveIfNecessary: once the dragged row has travelled past the callback's move threshold, the
     * row under its centre becomes the drop target and the callback moves it there.
     */
    public final void o(x.n0_2 holder) {
        if (r == null || r.isLayoutRequested() || m == null) {
            return;
        }
        View item = holder.itemView;
        int left = (int) (j + h);
        int top = (int) (k + i);
        float threshold = m.getMoveThreshold(holder);
        if (Math.abs(top - item.getTop()) < item.getHeight() * threshold
                && Math.abs(left - item.getLeft()) < item.getWidth() * threshold) {
            return;
        }
        View under = r.findChildViewUnder(left + item.getWidth() / 2f, top + item.getHeight() / 2f);
        if (under == null || under == item) {
            return;
        }
        RecyclerView.ViewHolder target = r.getChildViewHolder(under);
        if (!(target instanceof x.n0_2) || !m.canDropOver(r, holder, target)) {
            return;
        }
        int from = holder.getAbsoluteAdapterPosition();
        int to = target.getAbsoluteAdapterPosition();
        if (m.onMove(r, holder, target)) {
            m.onMoved(r, holder, from, target, to, left, top);
        }
    }
}
