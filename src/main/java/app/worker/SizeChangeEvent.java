/*
 * Queued player callback that, when invoked on a PlayerListener, reports onSurfaceSizeChanged with
 * the stored width and height.
 */
package app.worker;

import app.util.ListenerEvent;

public final class SizeChangeEvent implements ListenerEvent {

    public final int widthValue;
    public final int heightValue;

    public SizeChangeEvent(int widthValue, int heightValue) {
        this.widthValue = widthValue;
        this.heightValue = heightValue;
    }

    @Override
    public final void invoke(final Object object) {
        PlayerListener listener = (PlayerListener) object;
        listener.onSurfaceSizeChanged(widthValue, heightValue);
    }
}
