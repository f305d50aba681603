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

    /** A tapped friend or group in the list: opens its audio page (ActionDispatcher kind 3). */
    public void onFriendSelect(app.album.ElementListVk friend) {
        new app.ui.ActionDispatcher(this, 3).invoke(friend);
    }
}
