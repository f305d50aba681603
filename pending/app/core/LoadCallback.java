package app.core;

/** The same empty callback as {@link Callback}, under the name one caller uses (kind 22). */
public class LoadCallback extends Callback {
    public LoadCallback(int kind) {
        super(kind);
    }
}
