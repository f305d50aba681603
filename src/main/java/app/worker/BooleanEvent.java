/*
 * Queued player callback that, when invoked on a PlayerListener, reports onPlayWhenReadyChanged
 * with the stored index and flag.
 */
package app.worker;

import app.util.ListenerEvent;

public final class BooleanEvent implements ListenerEvent {
    public final int index;
    public final boolean flag;

    public BooleanEvent(int index, boolean flag) {
        this.index = index;
        this.flag = flag;
    }

    @Override
    public final void invoke(final Object object) {
        ((PlayerListener) object).onPlayWhenReadyChanged(this.index, this.flag);
    }
}
