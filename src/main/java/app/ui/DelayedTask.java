/*
 * Runs in two stages through one class. Selector 0 builds a selector-1 copy holding the same page
 * and adapter and subscribes it to the page's "animationEnd" event. When that copy runs, it skips
 * a page that is closing. Otherwise it calls showUi(false, false), then points the adapter at the
 * page's root collection and notifies it of the change.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;
import app.album.AudioCollection;
import app.list.SelectAdapter;

/* Waits for the end of the page animation, then shows the root collection in the adapter. */
public final class DelayedTask implements Runnable {
    public final int selector;
    public final PlaylistSelectorPage owner;
    public final SelectAdapter        task;

    public DelayedTask(PlaylistSelectorPage owner, SelectAdapter task, int selector) {
        this.selector = selector;
        this.owner    = owner;
        this.task     = task;
    }

    @Override
    public final void run() {
        switch (selector) {
            case 0: { // register for animation end
                SelectAdapter adapter = task;
                DelayedTask wrapper1 = new DelayedTask(owner, adapter, 1);
                owner.eventBus.subscribe("animationEnd", wrapper1);
                return;
            }
            default: { // show root collection
                PlaylistSelectorPage lb = owner;
                // A page already closing skips the update, so the adapter is not refreshed for a
                // page on its way out.
                if (!lb.isClosing) {
                    lb.showUi(false, false);
                    SelectAdapter adapter = task;
                    AudioCollection source = lb.root;
                    // root must be non-null here, or the Kotlin null check throws before the
                    // adapter is touched.
                    Intrinsics.checkNotNullParameter(source, "field");
                    adapter.setCurrentSelector(source);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
