package app.format;

import app.function.ResultCallback;
import app.player.SlideWindow;
import kotlin.Unit;

/**
 * One-argument callbacks chosen by kind. Kind 2 opens the page it is given: the artist page (or the
 * search for a credit without an id) that a playlist's "go to the artist" item resolves to. Kind 8
 * is the current-playlist sheet's settle callback, which needs nothing done.
 */
public final class HexFormatter implements ResultCallback {
    public final int kind;

    public HexFormatter(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object value) {
        if (kind == 2) {
            ((SlideWindow) value).postOpen();
        }
        return Unit.INSTANCE;
    }
}
