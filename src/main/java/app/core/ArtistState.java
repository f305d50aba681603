package app.core;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The player copy's analytics side as far as the metrics sessions go: the registered metrics
 * session holders (ViewCallbackHolder), added when the player registers for media metrics.
 */
public final class ArtistState {
    public final CopyOnWriteArraySet<Object> sessionSink = new CopyOnWriteArraySet<>();
}
