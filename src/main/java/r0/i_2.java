package r0;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.ranges.IntRange;

/** kotlin.collections.CollectionsKt (CollectionsKt__CollectionsKt part) under its shrunk name. */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class i_2 {
    private i_2() {
    }

    /** arrayListOf */
    public static ArrayList p(Object[] elements) {
        return CollectionsKt.arrayListOf(elements);
    }

    /** indices */
    public static IntRange q(Collection collection) {
        return CollectionsKt.getIndices(collection);
    }

    /** listOf */
    public static List s(Object[] elements) {
        return CollectionsKt.listOf(elements);
    }
}
