package app.ui;

import app.function.LoadCallback;
import kotlin.Unit;

/**
 * Small deferred callbacks chosen by kind. Kind 2 does nothing: pages pass it where a callback is
 * required but nothing has to follow (a menu that needs no refresh after a change, a controller
 * with no navigation step). Kind 4 answers true: the playlist pages' drag-to-reorder check
 * (SearchHelper.attach), which then always lets a row be picked up.
 */
public final class Engine implements LoadCallback {
    public final int kind;

    public Engine(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        if (kind == 4) {
            return Boolean.TRUE;
        }
        return Unit.INSTANCE;
    }
}
