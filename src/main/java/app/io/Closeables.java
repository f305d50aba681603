package app.io;

import java.io.Closeable;

/** kotlin.io's closeFinally under the name its Java caller uses. */
public final class Closeables {
    private Closeables() {
    }

    /** Closes after a failure: a failure of close is added to cause as suppressed. */
    public static void closeFinally(Closeable closeable, Throwable cause) {
        kotlin.io.CloseableKt.closeFinally(closeable, cause);
    }
}
