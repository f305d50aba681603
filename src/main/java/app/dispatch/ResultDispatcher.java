package app.dispatch;

import java.io.Serializable;

/** Takes a result by its request code (UiRunnable mode 4 hands it on from a ResultRelay). */
public interface ResultDispatcher {
    void dispatchResult(int code, Serializable result);
}
