/*
 * Runnable that acts on a SlideWindow by mode: 0 calls refresh, and any other value emits
 * "animationEnd" on the window's event bus.
 */
package app.player;

public final class DeferredRunnable implements Runnable {

    public final int mode;
    public final SlideWindow owner;

    public DeferredRunnable(SlideWindow slideWindow, int i) {
        this.mode = i;
        this.owner = slideWindow;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                this.owner.refresh();
                return;
            default:
                this.owner.eventBus.emit("animationEnd");
                return;
        }
    }
}
