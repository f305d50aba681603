/*
 * Wraps an androidx ConcatAdapter and hands each adapter call on to it, so a RecyclerView given
 * this wrapper shows the child adapters' items one after another as a single list. The constructor
 * registers an observer on the inner adapter that raises each of its change notifications again on
 * this wrapper. Position calls such as view type, binding, ids and count go straight through, and
 * the inner adapter maps each list position to a child adapter and a position within it.
 */
package x;

import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;
import java.util.List;

/**
 * androidx ConcatAdapter under its shrunk name (the real one is final, so this hands every call
 * on to one it holds): shows the given adapters one after another in one list.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class h_2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // The only state: it decides item order, view types and stable ids for every call below.
    private final ConcatAdapter concat;

    public h_2(RecyclerView.Adapter... adapters) {
        this.concat = new ConcatAdapter(adapters);
        // No RecyclerView observes the inner adapter directly, so without this its change events
        // would reach nobody. Positions it reports already count across all child adapters and
        // pass through unchanged.
        this.concat.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
                notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // A range move is sent again as one notifyItemMoved per item, each end shifted by
                // i; from 2 to 5 with 2 items gives the moves 2 to 5 and 3 to 6.
                for (int i = 0; i < itemCount; i++) {
                    notifyItemMoved(fromPosition + i, toPosition + i);
                }
            }
        });
    }

    // The child adapters as the inner adapter keeps them, in display order.
    public final List<? extends RecyclerView.Adapter<? extends RecyclerView.ViewHolder>> getAdapters() {
        return concat.getAdapters();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType comes from the inner adapter's getItemViewType, so both calls must go to the
        // same inner instance for creation to reach the matching child adapter.
        return concat.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        concat.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        return concat.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return concat.getItemId(position);
    }

    @Override
    public int getItemCount() {
        // The sum of the child adapters' counts, as ConcatAdapter computes it.
        return concat.getItemCount();
    }

    @Override
    public boolean onFailedToRecycleView(@NonNull RecyclerView.ViewHolder holder) {
        return concat.onFailedToRecycleView(holder);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        concat.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        concat.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        concat.onViewRecycled(holder);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        concat.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        concat.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public int findRelativeAdapterPositionIn(@NonNull RecyclerView.Adapter adapter, @NonNull RecyclerView.ViewHolder holder, int localPosition) {
        // The answer comes from the inner adapter, which knows which child adapter holds the
        // holder.
        return concat.findRelativeAdapterPositionIn(adapter, holder, localPosition);
    }
}
