package app.layout2;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/** androidx ItemTouchHelper under its shrunk name: {@code r(holder)} is startDrag. */
public class D_2 extends ItemTouchHelper {
    public D_2(@NonNull ItemTouchHelper.Callback callback) {
        super(callback);
    }

    public final void r(RecyclerView.ViewHolder holder) {
        startDrag(holder);
    }
}
