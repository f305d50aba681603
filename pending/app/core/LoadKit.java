package app.core;

/**
 * The empty callback ({@link Callback}) under the name some pages use; as a track-page watcher it
 * also holds the AudioState it watches and its observer (DismissHandler removes them).
 */
public class LoadKit extends app.core.Callback {
    public Object state;
    public Object observer;

    public LoadKit(int kind) {
        super(kind);
    }
}
