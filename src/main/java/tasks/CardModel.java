package tasks;

import app.util.ExecutorHolder;

import java.util.concurrent.ExecutorService;

/** The shared background pool under the names the q0 helpers use. */
public final class CardModel {
    public static final ExecutorService EXECUTOR = ExecutorHolder.executor;
    public static final ExecutorService DEFAULT_EXECUTOR = ExecutorHolder.executor;

    private CardModel() {
    }
}
