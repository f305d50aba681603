package app.layout2;

import androidx.recyclerview.widget.RecyclerView;

/** Layout parameters of a list row (RecyclerView.LayoutParams). */
public class ItemLayoutParams extends RecyclerView.LayoutParams {
    public ItemLayoutParams(int width, int height) {
        super(width, height);
    }
}
