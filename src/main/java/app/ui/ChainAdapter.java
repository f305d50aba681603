/*
 * Supplies the rows of the effect chain list: a header row, one row per entry in the owner's
 * chainItems, and two trailing rows. Each row's type code also serves as its id, and both view
 * creation and binding are keyed on that code.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;

import app.skin.SkinBinding;

public final class ChainAdapter extends app.layout2.O_2 {
    public final EffectsPanel owner;
    public final View header;
    public final View footer;

    public ChainAdapter(EffectsPanel effectsPanel, View view, View view2) {
        this.owner = effectsPanel;
        this.header = view;
        this.footer = view2;
    }

    @Override
    public final int d() {
        // There are three rows beyond the chain entries: the header at 0 and two trailing rows.
        // For example, 6 entries give 9 rows.
        return (int)this.owner.chainItems.size() + 3;
    }

    @Override
    public final long e(int n) {
        return this.f(n);
    }

    @Override
    public final int f(int n) {
        if (n == 0) {
            return 6;
        }
        if (n == this.d() - 1) {
            return 7;
        }
        if (n == this.d() - 2) {
            return 8;
        }
        // Positions 1 to size map to chainItems[n-1]. With 6 entries, position 0 gives 6, position
        // 7 gives 8 and position 8 gives 7.
        return ((Number)this.owner.chainItems.get(n - 1)).intValue();
    }

    @Override
    public final void m(x.n0_2 viewHolder, int n) {
        PositionViewHolder positionViewHolder = (PositionViewHolder)viewHolder;
        // The holder's position field holds the type code that o passed at creation. Only rows
        // with codes 0 to 5 get a touch listener on the "drag" view of the binding taken from
        // sliderViews.
        int n2 = positionViewHolder.position;
        if (n2 >= 0 && n2 < 6) {
            SkinBinding skinBinding = (SkinBinding)r0.t_2.h(this.owner.sliderViews, n2);
            View view = skinBinding.findView("drag");
            view.setOnTouchListener(new DelegatingTouchListener(this.owner, positionViewHolder, 0));
        }
    }

    @Override
    public final x.n0_2 o(ViewGroup viewGroup, int n) {
        // Code 6 gets the header view and code 7 the footer; every other code is looked up in the
        // owner's effectViews.
        View view = n != 6 ? (n != 7 ? (View)r0.t_2.h(this.owner.effectViews, n) : this.footer) : this.header;
        return new PositionViewHolder(view, n);
    }
}
