package app.ui;

import android.view.View;

import app.layout2.ViewHolder;
import app.skin.SkinBinding;

/**
 * Holder that also keeps the SkinBinding it was created for.
 */
public final class AdapterViewHolder extends ViewHolder {
    public final SkinBinding adapter;

    public AdapterViewHolder(SkinBinding skinBinding, View view) {
        super(view);
        this.adapter = skinBinding;
    }

    /** The row's position in its adapter (the genre list's tap reads the tag at it). */
    public final int getItemIndex() {
        return getBindingAdapterPosition();
    }
}
