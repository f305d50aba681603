package app.callbacks;

import app.auth2.StreamScreen;

/**
 * A screen's answer to a request it started, by kind: 12 (StreamScreen) the stream start request
 * finished, started or not: the play button and the track line are drawn again.
 */
public final class ScreenCallback implements app.functions.ResultCallback {
    public final int kind;
    public final Object screen;

    public ScreenCallback(int kind, Object screen) {
        this.kind = kind;
        this.screen = screen;
    }

    @Override
    public Object onResult(Object started) {
        if (kind == 12) {
            // The answer may come from the mix's loader thread: views are touched on the main one.
            final StreamScreen streamScreen = (StreamScreen) screen;
            new android.os.Handler(android.os.Looper.getMainLooper()).post(streamScreen::updateStreamInfo);
        }
        return kotlin.Unit.INSTANCE;
    }
}
