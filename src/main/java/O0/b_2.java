package O0;

import java.util.List;
import okhttp3.internal.Util;

/** OkHttp's internal Util under a shrunk name: {@code k} is immutableListOf. */
public final class b_2 {
    private b_2() {
    }

    @SafeVarargs
    public static <T> List<T> k(T... elements) {
        return Util.immutableListOf(elements);
    }
}
