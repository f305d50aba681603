package app.worker;

/**
 * An analytics listener event by number, as the collector sends it (16: onAudioDisabled, flag 1013).
 */
public final class ListenerEvent {
    public final int kind;

    public ListenerEvent(int kind) {
        this.kind = kind;
    }
}
