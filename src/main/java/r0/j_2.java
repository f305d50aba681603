package r0;

import kotlin.collections.CollectionsKt;

/** kotlin.collections.CollectionsKt (Iterables part) under its shrunk name. */
@SuppressWarnings("rawtypes")
public final class j_2 {
    private j_2() {
    }

    /** collectionSizeOrDefault */
    public static int v(Iterable iterable, int defaultSize) {
        return CollectionsKt.collectionSizeOrDefault(iterable, defaultSize);
    }
}
