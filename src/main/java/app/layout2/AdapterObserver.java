package app.layout2;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Told by AdapterState when its list was replaced. The list update callback already notifies the
 * adapter of each change, so nothing more is needed here by default.
 */
public final class AdapterObserver {
    public final RecyclerView.Adapter adapter;

    public AdapterObserver(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    public void onCurrentListChanged(List previous, List current) {
    }
}
