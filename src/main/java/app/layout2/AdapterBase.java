package app.layout2;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The base of the app's list adapters: a RecyclerView.Adapter over ViewHolder rows. A partial
 * rebind with payloads goes to bindWithPayloads, which by default rebinds the whole row.
 */
public abstract class AdapterBase extends RecyclerView.Adapter<ViewHolder> {
    public void bindWithPayloads(ViewHolder holder, int position, List<Object> payloads) {
        onBindViewHolder(holder, position);
    }

    @Override
    public final void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        bindWithPayloads(holder, position, payloads);
    }
}
