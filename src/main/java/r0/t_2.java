package r0;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import kotlin.Pair;
import kotlin.collections.MapsKt;

/**
 * kotlin.collections.MapsKt under its shrunk name. The pairs callers pass are q0.f_2 (kotlin.Pair
 * under its shrunk name: f first, g second); they are handed on as kotlin.Pair.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class t_2 {
    private t_2() {
    }

    /** getValue */
    public static Object h(Map map, Object key) {
        return MapsKt.getValue(map, key);
    }

    /** mapCapacity */
    public static int i(int expectedSize) {
        return MapsKt.mapCapacity(expectedSize);
    }

    /** mapOf(vararg pairs) */
    public static Map k(q0.f_2... pairs) {
        Pair[] real = new Pair[pairs.length];
        for (int n = 0; n < pairs.length; n++) {
            real[n] = new Pair(pairs[n].f, pairs[n].g);
        }
        return MapsKt.mapOf(real);
    }

    /** toMap(Iterable of pairs) */
    public static Map m(Iterable pairs) {
        List<Pair> real = new ArrayList<>();
        for (Object item : pairs) {
            q0.f_2 pair = (q0.f_2) item;
            real.add(new Pair(pair.f, pair.g));
        }
        return MapsKt.toMap((Iterable) real);
    }
}
