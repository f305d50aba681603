/*
 * Carries one load event to one listener as a Runnable, so the dispatcher can post it on that
 * listener's handler. run chooses the callback by kind and passes the stored load info and data
 * through.
 */
package app.source;

import app.media.EventDispatcher;

/**
 * One load event posted to one listener: kind 0 completed, 1 started, 2 canceled, with the
 * dispatcher's window index and period id.
 */
public final class Listener implements Runnable {
    private final EventDispatcher dispatcher;
    private final ItemConsumer listener;
    private final DataSpec loadInfo;
    private final ItemCallback loadData;
    private final int kind;

    public Listener(EventDispatcher dispatcher, ItemConsumer listener, DataSpec loadInfo, ItemCallback loadData, int kind) {
        this.dispatcher = dispatcher;
        this.listener = listener;
        this.loadInfo = loadInfo;
        this.loadData = loadData;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Any kind other than 0 or 1 falls to the default, so kind 5, for example, is also
        // reported as canceled.
        switch (kind) {
            case 0:
                // windowIndex and mediaPeriodId are read from the dispatcher when run executes,
                // not when the event was built, so a later change on the dispatcher shows up here.
                listener.onLoadCompleted(dispatcher.windowIndex, dispatcher.mediaPeriodId, loadInfo, loadData);
                return;
            case 1:
                listener.onLoadStarted(dispatcher.windowIndex, dispatcher.mediaPeriodId, loadInfo, loadData);
                return;
            default:
                listener.onLoadCanceled(dispatcher.windowIndex, dispatcher.mediaPeriodId, loadInfo, loadData);
        }
    }
}
