package app.events;

/**
 * One registered listener with the flags of events raised for it since the last batch
 * (ExoPlayer's ListenerSet.ListenerHolder).
 */
public final class ListenerEntry {
    public final Object listener;
    public EventFlagsBuilder flagsBuilder = new EventFlagsBuilder();
    public boolean pendingEvent;
    public boolean released;

    public ListenerEntry(Object listener) {
        this.listener = listener;
    }
}
