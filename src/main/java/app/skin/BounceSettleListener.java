/*
 * Settle callbacks for a BounceNestedScrollContainer reset its state, chosen by kind. Kinds 0, 1
 * and any value above 2 all set state to FillMode.NONE, while kind 2 only clears
 * nonTouchAnimation. Neither completed nor finalVal is read, so the reset also happens when an
 * animation stops early.
 */
package app.skin;

import app.animation.StateListener;
import sylario.lkmp.skinner.BounceNestedScrollContainer;

public final class BounceSettleListener implements StateListener {
    public final int kind;
    public final BounceNestedScrollContainer container;

    public BounceSettleListener(BounceNestedScrollContainer container, int kind) {
        this.kind = kind;
        this.container = container;
    }

    @Override
    public final void onEvent(boolean completed, float finalVal) {
        BounceNestedScrollContainer bsv = container;
        switch (kind) {
            case 0:
                bsv.state = FillMode.NONE;
                break;
            case 1:
                bsv.state = FillMode.NONE;
                break;
            case 2:
                bsv.nonTouchAnimation = false;
                break;
            default:
                bsv.state = FillMode.NONE;
        }
    }
}
