/*
 * Calls a single LoadCallback method when executed, onFinish for mode 0 and onRetry(0) for any
 * other mode, and then returns UnitMarker.UNIT; this package posts it to a Handler inside a
 * RequestTask.
 */
package app.music.browse;

import app.common.UnitMarker;

public final class CallbackAction implements JsonParserKit.LoadCallback {
    public final int mode;
    public final LoadCallback callback;

    public CallbackAction(LoadCallback callback, int mode) {
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public final Object execute() {
        switch (this.mode) {
            case 0:
                this.callback.onFinish();
                break;
            default:
                this.callback.onRetry(0);
                break;
        }
        UnitMarker unit = UnitMarker.UNIT;
        return unit;
    }
}
