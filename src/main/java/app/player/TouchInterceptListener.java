/*
 * RecyclerView touch listener that, on each ACTION_DOWN (masked action 0), asks the list's parent
 * not to intercept the rest of the gesture, so an enclosing container leaves the gesture to the
 * list.
 */
package app.player;

import kotlin.jvm.internal.Intrinsics;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import app.layout2.b0_2;

public final class TouchInterceptListener implements b0_2 {
    @Override
    public final void a(boolean z) {
    }

    @Override
    public final boolean b(RecyclerView recyclerView, MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(recyclerView, "rv");
        Intrinsics.checkNotNullParameter(motionEvent, "event");
        if (motionEvent.getActionMasked() == 0) {
            recyclerView.getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Returning false never claims the event, which leaves it to the RecyclerView's own
        // handling.
        return false;
    }

    @Override
    public final void c(MotionEvent motionEvent) {
    }
}
