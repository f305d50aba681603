package app.relay;

import app.dispatch.ResultDispatcher;

/** Carries results posted through an executor to the dispatcher that takes them (UiRunnable mode 4). */
public class ResultRelay {
    public final ResultDispatcher dispatcher;

    public ResultRelay(ResultDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }
}
