package x;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

/** androidx RecyclerView.ViewHolder under its shrunk name: {@code c()} is getBindingAdapterPosition. */
public abstract class n0_2 extends RecyclerView.ViewHolder {
    public n0_2(View itemView) {
        super(itemView);
    }

    public final int c() {
        return getBindingAdapterPosition();
    }
}
