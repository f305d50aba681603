/*
 * Base for popups anchored to a container ViewGroup. Subclasses supply the content through
 * createView and fill it in through bind. Showing is deferred by posting a TaskRunner of kind 7 to
 * the container. The public accessors give that runner the window slot, the anchor and the two
 * content hooks. popup stays null until a window is stored through setPopupWindow, and until then
 * dismissPopup does nothing.
 */
package app.player;

import kotlin.jvm.internal.Intrinsics;
import app.worker.TaskRunner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public abstract class BasePopup {
    public PopupWindow popup;
    public final ViewGroup container;
    public final Context context;

    public BasePopup(ViewGroup viewGroup) {
        Intrinsics.checkNotNullParameter(viewGroup, "container");
        this.container = viewGroup;
        // The context is read once from the container, so it always belongs to the view the popup
        // is anchored over.
        this.context = viewGroup.getContext();
    }

    public abstract View createView(LayoutInflater layoutInflater, ViewGroup viewGroup);

    public abstract void bind(View view);

    public final void dismissPopup() {
        PopupWindow popupWindow = this.popup;
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public final void postShow() {
        // View.post queues the runnable on the container's UI thread, so the window is built after
        // the current pass rather than inside the caller.
        this.container.post(new TaskRunner(7, this));
    }

    /** Shows the popup (once the container is laid out). */
    public void show() {
        postShow();
    }

    // The names the popup builder (TaskRunner kind 7) uses: the window, the view it is shown over,
    // the content and its binding.
    public final PopupWindow getPopupWindow() {
        return this.popup;
    }

    public final void setPopupWindow(PopupWindow popupWindow) {
        this.popup = popupWindow;
    }

    public final ViewGroup getAnchor() {
        return this.container;
    }

    public final View createContent(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return createView(layoutInflater, viewGroup);
    }

    public final void onContentShown(View view) {
        bind(view);
    }
}
