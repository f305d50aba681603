package Q0;

import java.util.logging.Logger;
import okhttp3.internal.concurrent.TaskRunner;

/**
 * OkHttp's concurrent TaskRunner under its shrunk name: {@code j} is its logger (the real one),
 * {@code a} its backend.
 */
public final class d_2 {
    public static final Logger j = TaskRunner.Companion.getLogger();

    public final Object a;

    public d_2(Object backend) {
        this.a = backend;
    }
}
