package app.function;

/** The same one-argument callback as {@link ResultCallback} (kotlin Function1), under this name. */
public interface Callback extends ResultCallback {
}
