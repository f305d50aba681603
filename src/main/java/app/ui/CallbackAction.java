package app.ui;

import app.functions.LoadCallback;
import app.player.Action;

/** A menu item's action that runs a deferred callback (kind 0, the only one menus build). */
public final class CallbackAction implements Action {
    public final LoadCallback callback;
    public final int kind;

    public CallbackAction(LoadCallback callback, int kind) {
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void perform() {
        callback.invoke();
    }
}
