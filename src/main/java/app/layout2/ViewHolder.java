package app.layout2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** The base of the app's list row holders (a RecyclerView.ViewHolder, through its shrunk name x.n0_2 the drag helpers take). */
public abstract class ViewHolder extends x.n0_2 {
    public ViewHolder(View itemView) {
        super(itemView);
    }
}
