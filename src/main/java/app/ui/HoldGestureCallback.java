/*
 * A swipe callback that, before the base class handles a swipe, turns the host sliding sheet's
 * hold gesture on when the swipe direction is 2 and off for any other direction.
 */
package app.ui;

import app.core.Callback;
import app.core.PresetPanel;
import app.layout2.ViewHolder;
import app.list.ItemSwipeCallback;
import app.list.QueueAdapter;

public final class HoldGestureCallback extends ItemSwipeCallback {
    public final PresetPanel host;

    public HoldGestureCallback(QueueAdapter adapter, PresetPanel host, Callback refreshCallback) {
        super(adapter, refreshCallback);
        this.host = host;
    }

    @Override
    public final void onSwiped(ViewHolder holder, int direction) {
        ((SlidingPanelLayout) this.host.getSheet()).setHoldGesture(direction == 2);
        super.onSwiped(holder, direction);
    }
}
