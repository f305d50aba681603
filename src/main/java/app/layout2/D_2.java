package app.layout2;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/** androidx ItemTouchHelper under its shrunk name: {@code r(holder)} is startDrag. */
public class D_2 extends ItemTouchHelper {
    /** The list it is attached to (mRecyclerView). */
    public RecyclerView r;
    /** Recover animations (A_2) still running before a swipe is told (mRecoverAnimations). */
    public final java.util.ArrayList p = new java.util.ArrayList();
    /** The callback when it is one of the app's C_2 callbacks (mCallback), else null. */
    public final C_2 m;

    public D_2(@NonNull ItemTouchHelper.Callback callback) {
        super(callback);
        this.m = callback instanceof C_2 ? (C_2) callback : null;
    }

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) {
        super.attachToRecyclerView(recyclerView);
        this.r = recyclerView;
    }

    public final void r(RecyclerView.ViewHolder holder) {
        startDrag(holder);
    }
}
