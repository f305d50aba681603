/*
 * Keeps a layout-change listener on the parent registered only while the observed view is
 * attached. Each attach also posts a MainRunnable carrying the four views, the offset and the
 * parent.
 */
package app.catalog2;

import android.view.View;
import android.view.ViewGroup;

import app.startup.MainRunnable;

public final class AttachListener implements View.OnAttachStateChangeListener {
    public final ViewGroup parent;
    public final LayoutChangeListener listener;
    public final View headerView;
    public final View titleView;
    public final View bodyView;
    public final View footerView;
    public final int offset;

    public AttachListener(ViewGroup parent, LayoutChangeListener listener, View headerView, View titleView, View bodyView, View footerView, int offset) {
        this.parent = parent;
        this.listener = listener;
        this.headerView = headerView;
        this.titleView = titleView;
        this.bodyView = bodyView;
        this.footerView = footerView;
        this.offset = offset;
    }

    @Override
    public final void onViewAttachedToWindow(View v) {
        parent.addOnLayoutChangeListener(listener);
        // Posted rather than run here, so it executes on a later turn of the view's message queue,
        // not inside the attach callback.
        v.post(new MainRunnable(headerView, titleView, bodyView, footerView, offset, parent, 1));
    }

    @Override
    public final void onViewDetachedFromWindow(View v) {
        parent.removeOnLayoutChangeListener(listener);
    }
}
