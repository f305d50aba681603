package app.layout2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** The base of the app's list row holders (a RecyclerView.ViewHolder). */
public abstract class ViewHolder extends RecyclerView.ViewHolder {
    public ViewHolder(View itemView) {
        super(itemView);
    }
}
