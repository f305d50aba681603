/*
 * A row holder that adds nothing to the base ViewHolder.
 */
package app.ui;

import android.view.View;

import app.layout2.ViewHolder;

public final class ItemViewHolder extends ViewHolder {
    public ItemViewHolder(View view) {
        super(view);
    }
}
