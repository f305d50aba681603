package app.layout2;

import java.util.concurrent.ExecutorService;

/** The background pool list diffing shares; created once under lock by the first adapter. */
public final class SharedExecutor {
    public static final Object lock = new Object();
    public static ExecutorService executor;

    private SharedExecutor() {
    }
}
