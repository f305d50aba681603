package app.events;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArraySet;

import app.modules.MessageHandler;

/**
 * Listeners that get one "iteration finished" call per batch of events, delivered on the
 * looper's thread by MessageHandler mode 1 (ExoPlayer's ListenerSet).
 */
public final class ListenerRegistry {
    public final CopyOnWriteArraySet<ListenerEntry> listeners = new CopyOnWriteArraySet<>();
    public final FinishedEvent finishedEvent;
    public final HandlerHolder handlerHolder;

    public ListenerRegistry(Looper looper, FinishedEvent finishedEvent) {
        this.finishedEvent = finishedEvent;
        this.handlerHolder = new HandlerHolder(new Handler(looper, new MessageHandler(1, this)));
    }

    /** Called once per listener with the flags of the events raised for it in the batch. */
    public interface FinishedEvent {
        void onFinished(Object listener, EventFlags flags);
    }

    /** The handler that delivers the batches; message 0 means "deliver pending events". */
    public static final class HandlerHolder {
        public final Handler handler;

        public HandlerHolder(Handler handler) {
            this.handler = handler;
        }
    }
}
