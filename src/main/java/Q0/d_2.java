package Q0;

import java.util.ArrayList;
import java.util.logging.Logger;
import okhttp3.internal.concurrent.TaskRunner;

/**
 * OkHttp's concurrent TaskRunner under its shrunk name: {@code j} is its logger (the real one),
 * {@code a} its backend, whose pool runs the worker loop (render.DispatchTask kind 1) that takes
 * due tasks with {@code c()} and runs each with {@code a(runner, task)}.
 */
public final class d_2 {
    public static final Logger j = TaskRunner.Companion.getLogger();

    public final A1.b_2 a;
    /** Scheduled tasks, each due from its {@code d} (a System.nanoTime() value). */
    public final ArrayList<a_2> ready = new ArrayList<>();

    public d_2(A1.b_2 backend) {
        this.a = backend;
    }

    /**
     * awaitTaskToRun: takes the first task that is due now, waiting (the caller holds this
     * runner's lock) until the earliest one is due; null when none is scheduled (the loop then ends).
     */
    public final a_2 c() {
        while (!ready.isEmpty()) {
            long now = System.nanoTime();
            long wait = Long.MAX_VALUE;
            for (int i = 0; i < ready.size(); i++) {
                if (ready.get(i).d - now <= 0) {
                    return ready.remove(i);
                }
                wait = Math.min(wait, ready.get(i).d - now);
            }
            try {
                wait(wait / 1000000L, (int) (wait % 1000000L));
            } catch (InterruptedException e) {
                return null;
            }
        }
        return null;
    }

    /** runTask: runs the task once; a task that asks to run again (runOnce() != -1) is due after that delay. */
    public static void a(d_2 runner, a_2 task) {
        long delayNanos = task.runOnce();
        if (delayNanos != -1L) {
            synchronized (runner) {
                task.d = System.nanoTime() + delayNanos;
                runner.ready.add(task);
                runner.notifyAll();
            }
        }
    }
}
