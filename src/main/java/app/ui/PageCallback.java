package app.ui;

/**
 * Told when a page the caller opened is done: the playlist editor reports whether the playlist
 * changed (ListenerHub refreshes its list then). Pages that report nothing just keep it.
 */
public interface PageCallback {
    void onDone(boolean done);

    /** onDone under the name the editor's save reply calls. */
    default void onChanged(boolean changed) {
        onDone(changed);
    }
}
