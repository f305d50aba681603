package app.layout2;

import android.view.MotionEvent;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * androidx RecyclerView.OnItemTouchListener under its shrunk name: a = onRequestDisallowInterceptTouchEvent,
 * b = onInterceptTouchEvent, c = onTouchEvent (the RecyclerView is not passed on).
 */
public interface b0_2 extends RecyclerView.OnItemTouchListener {
    void a(boolean disallowIntercept);

    boolean b(RecyclerView recyclerView, MotionEvent event);

    void c(MotionEvent event);

    @Override
    default boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent event) {
        return b(recyclerView, event);
    }

    @Override
    default void onTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent event) {
        c(event);
    }

    @Override
    default void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        a(disallowIntercept);
    }
}
