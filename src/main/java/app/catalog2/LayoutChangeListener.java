package app.catalog2;

import android.view.View;
import android.view.ViewGroup;

import app.common.PlayerKt;

/**
 * Keeps the header spacer and the list's bottom padding in step with the header, its inner view
 * and the bottom panel: registered on all of them by PlayerKt.bindListLayout (on the panel only
 * while the list is attached, see AttachListener).
 */
public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final View header;
    public final View innerView;
    public final View spacer;
    public final View list;
    public final int padding;
    public final ViewGroup bottomPanel;

    public LayoutChangeListener(View header, View innerView, View spacer, View list, int padding, ViewGroup bottomPanel) {
        this.header = header;
        this.innerView = innerView;
        this.spacer = spacer;
        this.list = list;
        this.padding = padding;
        this.bottomPanel = bottomPanel;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        PlayerKt.updateListPadding(header, innerView, spacer, list, padding, bottomPanel);
    }
}
