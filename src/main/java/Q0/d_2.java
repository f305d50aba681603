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

    /** awaitTaskToRun: takes the first task that is due now, or null when none is (the loop then ends). */
    public final a_2 c() {
        long now = System.nanoTime();
        for (int i = 0; i < ready.size(); i++) {
            if (ready.get(i).d - now <= 0) {
                return ready.remove(i);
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
            }
        }
    }
}
