/*
 * Bridges ItemTouchHelper's callbacks to typed ViewHolder overloads. Each final override casts the
 * library's holder to ViewHolder and calls the overload of the same name, so subclasses implement
 * getMovementFlags, onMove and onSwiped on ViewHolder. Any holder reaching these must be a
 * ViewHolder, or the cast throws.
 */
package app.layout2;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The base of the app's drag/swipe callbacks: the ItemTouchHelper callbacks with the app's
 * ViewHolder rows. onSelectedChanged(holder) is told only when a row is picked up.
 */
public abstract class TouchCallbackBase extends ItemTouchHelper.Callback {
    public void clearView(RecyclerView recyclerView, ViewHolder holder) {
        // The library's clearView resets the row's view, so an override should keep this call.
        super.clearView(recyclerView, holder);
    }

    public abstract int getMovementFlags(RecyclerView recyclerView, ViewHolder holder);

    public abstract boolean onMove(RecyclerView recyclerView, ViewHolder source, ViewHolder target);

    public void onSelectedChanged(ViewHolder holder) {
    }

    public abstract void onSwiped(ViewHolder holder, int direction);

    @Override
    public final void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        clearView(recyclerView, (ViewHolder) holder);
    }

    @Override
    public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        return getMovementFlags(recyclerView, (ViewHolder) holder);
    }

    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        return onMove(recyclerView, (ViewHolder) source, (ViewHolder) target);
    }

    @Override
    public final void onSelectedChanged(RecyclerView.ViewHolder holder, int actionState) {
        // The library's handling runs first on every state change, including the null holder it
        // passes when a drag or swipe ends. Only a non-null holder goes on to the overload.
        super.onSelectedChanged(holder, actionState);
        if (holder != null) {
            onSelectedChanged((ViewHolder) holder);
        }
    }

    @Override
    public final void onSwiped(RecyclerView.ViewHolder holder, int direction) {
        onSwiped((ViewHolder) holder, direction);
    }
}
