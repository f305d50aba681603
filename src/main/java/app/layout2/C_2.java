package app.layout2;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * androidx ItemTouchHelper.Callback under its shrunk name, its members under the names
 * subclasses declare: a = canDropOver, b = clearView, e = getMovementFlags, j = onMove,
 * k = onSelectedChanged, l = onSwiped. Holders are x.n0_2.
 */
public abstract class C_2 extends ItemTouchHelper.Callback {
    public boolean a(RecyclerView recyclerView, x.n0_2 current, x.n0_2 target) {
        return super.canDropOver(recyclerView, current, target);
    }

    public void b(RecyclerView recyclerView, x.n0_2 holder) {
        super.clearView(recyclerView, holder);
    }

    public abstract int e(RecyclerView recyclerView, x.n0_2 holder);

    public abstract boolean j(RecyclerView recyclerView, x.n0_2 from, x.n0_2 to);

    public void k(x.n0_2 holder, int actionState) {
        super.onSelectedChanged(holder, actionState);
    }

    public abstract void l(x.n0_2 holder);

    @Override
    public final boolean canDropOver(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder current, @NonNull RecyclerView.ViewHolder target) {
        return a(recyclerView, (x.n0_2) current, (x.n0_2) target);
    }

    @Override
    public final void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder holder) {
        b(recyclerView, (x.n0_2) holder);
    }

    @Override
    public final int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder holder) {
        return e(recyclerView, (x.n0_2) holder);
    }

    @Override
    public final boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder from, @NonNull RecyclerView.ViewHolder to) {
        return j(recyclerView, (x.n0_2) from, (x.n0_2) to);
    }

    @Override
    public final void onSelectedChanged(RecyclerView.ViewHolder holder, int actionState) {
        k((x.n0_2) holder, actionState);
    }

    @Override
    public final void onSwiped(@NonNull RecyclerView.ViewHolder holder, int direction) {
        l((x.n0_2) holder);
    }

    /**
     * interpolateOutOfBoundsScroll without the list size, which the library's own curve does not
     * read: how far the list scrolls this frame for a row that sticks out by outOfBounds.
     */
    public int f(RecyclerView recyclerView, int viewSize, int outOfBounds, long msSinceStartScroll) {
        return interpolateOutOfBoundsScroll(recyclerView, viewSize, outOfBounds, 0, msSinceStartScroll);
    }
}
