package app.collections2;

import java.util.List;
import kotlin.collections.CollectionsKt;

/** kotlin.collections.CollectionsKt under a shrunk name in this package. */
@SuppressWarnings("rawtypes")
public final class i_2 {
    private i_2() {
    }

    /** listOf(vararg) */
    public static List s(Object[] elements) {
        return CollectionsKt.listOf(elements);
    }
}
