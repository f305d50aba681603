/*
 * Chains three stages of profile installation through one Runnable selected by taskType. Type 0
 * posts a type-1 task to the main looper after a short random delay. Type 1 hands a type-2 task to
 * a one-thread executor, so the install runs off the main thread. Any other type calls
 * ByteKeys.install with a new CompositePass and ByteKeys.defaults. Each stage passes the same
 * Context on to the next.
 */
package app.profile;

import app.worker.MediaUtils;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.profileinstaller.ProfileInstallerInitializer;

import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class InstallerTask implements Runnable {
    public final int taskType;

    public final Context context;

    /**
     * The initializer argument is not used; this only starts the chain at stage 0.
     */
    public InstallerTask(ProfileInstallerInitializer obj, Context base) {
        this.taskType = 0;
        this.context = base;
    }

    public InstallerTask(int taskType, Context context) {
        this.taskType = taskType;
        this.context = context;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.taskType) {
            case 0:
                int i = Build.VERSION.SDK_INT;
                // From API 28 the handler comes from HandlerFactory; older versions construct it
                // directly. Both run on the main looper.
                Handler postDelay = i >= 28 ? HandlerFactory.create(Looper.getMainLooper()) : new Handler(Looper.getMainLooper());
                // Math.max(1000, 1) is 1000, so the delay falls between 5000 and 5999 ms.
                postDelay.postDelayed(new InstallerTask(1, context), 5000 + new Random().nextInt(Math.max(1000, 1)));
                return;
            case 1:
                // The pool has no core threads, at most one worker, zero keep-alive and an
                // unbounded queue.
                new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue()).execute(new InstallerTask(2, context));
                return;
            default:
                CompositePass compositePass = new CompositePass();
                MediaUtils diagnostics = ByteKeys.defaults;
                ByteKeys.install(context, compositePass, diagnostics, false);
        }
    }
}
