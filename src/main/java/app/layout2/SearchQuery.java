package app.layout2;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A pending prefetch of list rows, ordered by SortComparator: lists that are attached (view set)
 * first, then active ones, then higher priority, then lower order.
 */
public final class SearchQuery {
    public RecyclerView view;
    public boolean active;
    public int priority;
    public int order;
}
