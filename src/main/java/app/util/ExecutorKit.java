package app.util;

import java.util.concurrent.ExecutorService;

/** The shared pool under the nested name some callers import (ExecutorKit.ExecutorHolder). */
public final class ExecutorKit {
    private ExecutorKit() {
    }

    public static final class ExecutorHolder {
        public static final ExecutorService executor = app.util.ExecutorHolder.executor;

        private ExecutorHolder() {
        }
    }
}
