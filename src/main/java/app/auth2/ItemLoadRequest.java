package app.auth2;

import app.observable.BaseScreen;

import android.view.ViewGroup;

/**
 * Holds a source screen, container and kind, with no behaviour of its own.
 */
public final class ItemLoadRequest {
    public final int kind;
    public final BaseScreen source;
    public final ViewGroup container;

    public ItemLoadRequest(BaseScreen source, ViewGroup container, int kind) {
        this.kind = kind;
        this.source = source;
        this.container = container;
    }

    /** A tapped friend or group in the list: opens its audio page (ActionDispatcher kind 4). */
    public void onFriendSelect(app.album.ElementListVk friend) {
        new app.ui.ActionDispatcher(this, 4).invoke(friend);
    }
}
