/*
 * Handles reordering of the EffectsPanel effect chain list, where only rows with type code 0 to 5
 * may move or be dropped on. A move relocates an entry in chainItems and passes the matching
 * adapter positions on. When interaction ends, b encodes the new order and, if it differs from the
 * stored order, replaces and applies the settings and refreshes the presets. k sets
 * skipAdapterRefresh on state 2 and b clears it, so the two calls bracket that interaction.
 */
package app.ui;

import android.view.View;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedHashMap;

import app.effects.NativeEffectsSettings;
import app.graphics.ColorMath;
import app.skin.SkinBinding;
import kotlin.jvm.internal.Intrinsics;

public final class ChainDragCallback extends app.layout2.C_2 {
    public final EffectsPanel owner;

    public ChainDragCallback(EffectsPanel effectsPanel) {
        this.owner = effectsPanel;
    }

    @Override
    public final boolean a(RecyclerView list, x.n0_2 current, x.n0_2 target) {
        Intrinsics.checkNotNullParameter(list, "list");
        Intrinsics.checkNotNullParameter(current, "current");
        Intrinsics.checkNotNullParameter(target, "target");
        int n = ((PositionViewHolder)target).position;
        // Drop targets are limited to effect rows, so the header and trailing rows keep their
        // places.
        return n >= 0 && n < 6;
    }

    @Override
    public final void b(RecyclerView list, x.n0_2 holder) {
        Intrinsics.checkNotNullParameter(list, "list");
        Intrinsics.checkNotNullParameter(holder, "holder");
        super.b(list, holder);
        EffectsPanel effectsPanel = this.owner;
        // Clears the flag that k set when state 2 began.
        effectsPanel.skipAdapterRefresh = false;
        View view = effectsPanel.chainView;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("chain");
            throw null;
        }
        ViewParent parent = view.getParent();
        if (parent != null) {
            // Lets the list's parent intercept touch events again.
            parent.requestDisallowInterceptTouchEvent(false);
        }
        // The order is compared as a single encoded int. If it is unchanged, the state update, the
        // apply and the preset refresh are all skipped.
        int n = ColorMath.encodeOrder((java.util.List) effectsPanel.chainItems);
        NativeEffectsSettings nativeEffectsSettings = effectsPanel.effectState;
        if (n != nativeEffectsSettings.order) {
            effectsPanel.pendingRefresh = true;
            // The stored settings are replaced by a copy built from the old state and the new
            // encoded order n, not changed in place. pendingRefresh is set before applyState runs.
            effectsPanel.effectState = NativeEffectsSettings.copy(nativeEffectsSettings, false, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, n, 0, 0, 0, 0, 0, 0, false, null, false, 0, 0, 8386559);
            effectsPanel.applyState(true);
            effectsPanel.refreshPresets();
        }
    }

    @Override
    public final int e(RecyclerView list, x.n0_2 holder) {
        Intrinsics.checkNotNullParameter(list, "list");
        Intrinsics.checkNotNullParameter(holder, "holder");
        int movementFlags;
        int n = ((PositionViewHolder)holder).position;
        // Only effect rows can be dragged
        if (n >= 0 && n < 6) {
            movementFlags = 196611;
        } else {
            movementFlags = 0;
        }

        return movementFlags;
    }

    @Override
    public final boolean j(RecyclerView list, x.n0_2 from, x.n0_2 to) {
        Intrinsics.checkNotNullParameter(list, "list");
        Intrinsics.checkNotNullParameter(from, "from");
        // Row 0 is the header, so subtracting one turns adapter positions into chainItems indices.
        int n = from.c() - 1;
        int n2 = to.c() - 1;
        // Rejects any move that touches the header or the trailing rows, because their indices
        // fall outside chainItems. For example, with 6 entries, adapter position 7 gives index 6,
        // which is out of range.
        if (n < 0 || n >= this.owner.chainItems.size() || n2 < 0 || n2 >= this.owner.chainItems.size()) {
            return false;
        }
        EffectsPanel effectsPanel = this.owner;
        // Remove followed by add shifts the entries in between. Moving adapter row 2 to row 4
        // takes index 1 out and reinserts it at index 3.
        effectsPanel.chainItems.add(n2, effectsPanel.chainItems.remove(n));
        app.layout2.O_2 chainAdapter = effectsPanel.chainAdapter;
        if (chainAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        // The indices are turned back into adapter positions by adding one.
        chainAdapter.i(n + 1, n2 + 1);
        return true;
    }

    @Override
    public final void k(x.n0_2 holder, int state) {
        // On state 2, adapter refreshes are suppressed until b clears the flag. The "advanced"
        // views of the bindings taken from sliderViews for 3, 1 and 5 are hidden; 8 is View.GONE.
        if (state == 2) {
            EffectsPanel effectsPanel = this.owner;
            effectsPanel.skipAdapterRefresh = true;
            LinkedHashMap sliderViews = effectsPanel.sliderViews;
            ((SkinBinding)r0.t_2.h(sliderViews, 3)).findView("advanced").setVisibility(8);
            ((SkinBinding)r0.t_2.h(sliderViews, 1)).findView("advanced").setVisibility(8);
            ((SkinBinding)r0.t_2.h(sliderViews, 5)).findView("advanced").setVisibility(8);
        }
    }

    @Override
    public final void l(x.n0_2 holder) {
        Intrinsics.checkNotNullParameter(holder, "holder");
    }
}
