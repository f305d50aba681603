/*
 * Passes the start of a touch on a row to a helper owned by one of three objects, chosen by kind.
 * On ACTION_DOWN (masked action 0) the target is cast to EffectsPanel, RemoveItemAdapter or
 * QueueAdapter, and its helper's r method receives the holder cast to the matching type. Other
 * actions only reach the return value.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import app.list.AlbumRowHolder;
import app.list.OfflineRowHolder;
import app.list.QueueAdapter;
import app.list.RemoveItemAdapter;
import kotlin.jvm.internal.Intrinsics;

public final class DelegatingTouchListener implements View.OnTouchListener {
    public final int kind;
    public final Object target;
    public final x.n0_2 handler;

    public DelegatingTouchListener(Object owner, x.n0_2 handler, int kind) {
        this.kind = kind;
        target = owner;
        this.handler = handler;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (kind) {
            // Kind 0 returns false, so the view's own touch handling still runs; kinds 1 and 2
            // consume every event.
            case 0:
                if (event.getActionMasked() == 0) {
                    EffectsPanel owner = (EffectsPanel) target;
                    View card = owner.chainView;
                    // A chainView that is still null is reported as the uninitialised Kotlin
                    // property "chain" and the call ends here.
                    if (card == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("chain");
                        throw null;
                    }
                    // Stops an enclosing scrolling parent from intercepting the rest of this
                    // gesture.
                    ViewParent parent = card.getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }

                    app.layout2.D_2 helper = owner.dragHelper;
                    if (helper != null) {
                        helper.r((PositionViewHolder) handler);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("dragHelper");
                        throw null;
                    }
                }

                return false;
            case 1:
                if (event.getActionMasked() == 0) {
                    RemoveItemAdapter adapter = (RemoveItemAdapter) target;
                    app.layout2.D_2 helper = adapter.getTouchHelper();
                    // A missing touch helper throws here, whereas kind 2 below skips a null helper
                    // without error.
                    Intrinsics.checkNotNull(helper);
                    helper.r((AlbumRowHolder) handler);
                }

                return true;
            default:
                if (event.getActionMasked() == 0) {
                    QueueAdapter adapter = (QueueAdapter) target;
                    app.layout2.D_2 helper = adapter.getSelectionTracker();
                    if (helper != null) {
                        helper.r((OfflineRowHolder) handler);
                    }
                }

                return true;
        }
    }
}
