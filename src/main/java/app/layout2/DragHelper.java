package app.layout2;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/** Drag and swipe of list rows (an ItemTouchHelper, D_2) under the name the screens use. */
public class DragHelper extends D_2 {
    public DragHelper(ItemTouchHelper.Callback callback) {
        super(callback);
    }

    public final void attach(RecyclerView recyclerView) {
        attachToRecyclerView(recyclerView);
    }
}
