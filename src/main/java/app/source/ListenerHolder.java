package app.source;

import android.os.Handler;

/** A listener and the handler its events are posted on (EventDispatcher.ListenerAndHandler). */
public final class ListenerHolder {
    public final Handler handler;
    public final Object listener;

    public ListenerHolder(Handler handler, Object listener) {
        this.handler = handler;
        this.listener = listener;
    }
}
