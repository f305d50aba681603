/*
 * Routes each RecyclerView.Adapter callback the library makes through a final override into a
 * short-named method, so subclasses fill in d, m and o and may override e and f but cannot replace
 * the overrides. i is the one call going the other way, from the app into the library's change
 * notice.
 */
package app.layout2;

import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * androidx RecyclerView.Adapter under its shrunk name, its members under the names subclasses
 * declare: d = getItemCount, e = getItemId, f = getItemViewType, m = onBindViewHolder,
 * o = onCreateViewHolder, i = notifyItemMoved.
 */
public abstract class O_2 extends RecyclerView.Adapter<x.n0_2> {
    public abstract int d();

    /**
     * By default no row carries an id unless a subclass overrides this.
     */
    public long e(int position) {
        return RecyclerView.NO_ID;
    }

    /**
     * Returning 0 puts every row in one view type, so o always gets 0 unless f is overridden.
     */
    public int f(int position) {
        return 0;
    }

    public abstract void m(x.n0_2 holder, int position);

    public abstract x.n0_2 o(ViewGroup parent, int viewType);

    public final void i(int fromPosition, int toPosition) {
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public final int getItemCount() {
        return d();
    }

    @Override
    public final long getItemId(int position) {
        return e(position);
    }

    @Override
    public final int getItemViewType(int position) {
        return f(position);
    }

    @Override
    public final void onBindViewHolder(@NonNull x.n0_2 holder, int position) {
        m(holder, position);
    }

    @NonNull
    @Override
    public final x.n0_2 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return o(parent, viewType);
    }
}
