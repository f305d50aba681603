package app.auth2;

import app.observable.BaseScreen;

import android.view.ViewGroup;

/**
 * Has the same fields as ItemLoadRequest, but as a separate type the two can be told apart.
 */
public final class ItemLoadTask {
    public final int kind;
    public final BaseScreen source;
    public final ViewGroup container;

    public ItemLoadTask(BaseScreen source, ViewGroup container, int kind) {
        this.kind = kind;
        this.source = source;
        this.container = container;
    }
}
