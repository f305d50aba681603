package app.collections2;

import java.util.List;
import kotlin.collections.CollectionsKt;

/** kotlin.collections.CollectionsKt under a shrunk name in this package. */
@SuppressWarnings("rawtypes")
public final class h_2 {
    private h_2() {
    }

    /** firstOrNull */
    public static Object E(List list) {
        return CollectionsKt.firstOrNull(list);
    }
}
