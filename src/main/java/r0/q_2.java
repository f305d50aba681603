package r0;

import java.util.Map;
import kotlin.collections.MapsKt;

/** kotlin.collections.EmptyMap under its shrunk name: {@code f} is the shared empty map. */
@SuppressWarnings("rawtypes")
public final class q_2 {
    public static final Map f = MapsKt.emptyMap();

    private q_2() {
    }
}
