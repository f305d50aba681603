package A1;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * OkHttp's TaskRunner.RealBackend under its shrunk name: {@code g} is the thread pool its task
 * runner hands its worker loop (render.DispatchTask kind 1) to.
 */
public final class b_2 {
    public final ThreadPoolExecutor g;

    public b_2(ThreadFactory threadFactory) {
        this.g = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
                new SynchronousQueue<>(), threadFactory);
    }
}
