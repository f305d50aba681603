package app.layout2;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Basic Executor that runs submitted Runnable on the main thread.
 */
public final class MainThreadExecutor implements Executor {
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public final void execute(Runnable command) {
        // Always queues the command, even when called on the main thread.
        mainHandler.post(command);
    }
}
