/*
 * Creates threads by kind. 0 gives a plain "module-manager" thread; any other kind wraps the task
 * in PriorityTask(1, runnable) on an "LKMP-notification" thread.
 */
package app.modules;

import app.playback.PriorityTask;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {
    public final int kind;

    public NamedThreadFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public Thread newThread(Runnable runnable) {
       switch (kind) {
          case 0:
             return new Thread(runnable, "module-manager");
          default:
             return new Thread(new PriorityTask(1, runnable), "LKMP-notification");
       }
    }
}
