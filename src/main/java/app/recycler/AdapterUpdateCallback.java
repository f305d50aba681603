/*
 * Turns each ListUpdateCallback event into the matching adapter notification, so RecyclerView
 * animates only the changed rows.
 */
package app.recycler;

import androidx.recyclerview.widget.ListUpdateCallback;
import androidx.recyclerview.widget.RecyclerView;

/** Passes list updates on to a RecyclerView adapter (as androidx AdapterListUpdateCallback does). */
public final class AdapterUpdateCallback implements ListUpdateCallback {
    public final RecyclerView.Adapter adapter;

    public AdapterUpdateCallback(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onInserted(int position, int count) {
        adapter.notifyItemRangeInserted(position, count);
    }

    @Override
    public void onRemoved(int position, int count) {
        adapter.notifyItemRangeRemoved(position, count);
    }

    @Override
    public void onMoved(int fromPosition, int toPosition) {
        // A move is always a single item; the callback has no count for it.
        adapter.notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onChanged(int position, int count, Object payload) {
        // A non-null payload reaches onBindViewHolder's payload list, allowing a partial rebind of
        // each row.
        adapter.notifyItemRangeChanged(position, count, payload);
    }
}
