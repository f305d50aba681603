package app.collections2;

import java.util.Map;
import kotlin.collections.MapsKt;

/** kotlin.collections.MapsKt under a shrunk name in this package (r0.t_2 elsewhere). */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class t_2 {
    private t_2() {
    }

    /** getValue */
    public static Object h(Map map, Object key) {
        return MapsKt.getValue(map, key);
    }
}
