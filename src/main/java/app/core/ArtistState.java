package app.core;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The player copy's analytics side as far as the metrics sessions go: the registered metrics
 * session holders (ViewCallbackHolder), added when the player registers for media metrics.
 */
public final class ArtistState {
    public final CopyOnWriteArraySet<Object> sessionSink = new CopyOnWriteArraySet<>();
    /** The holder events are reported to: the earliest registered one still in the sink. */
    public Object primarySession;

    /** Picks the primary holder again after the sink changed (TaskRunner kind 20). */
    public void recomputePrimarySession() {
        Iterator<Object> it = sessionSink.iterator();
        primarySession = it.hasNext() ? it.next() : null;
    }
}
