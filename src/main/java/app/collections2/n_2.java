package app.collections2;

import java.util.Collection;
import kotlin.collections.CollectionsKt;

/** kotlin.collections.CollectionsKt (MutableCollections part) under a shrunk name in this package. */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class n_2 {
    private n_2() {
    }

    /** addAll: adds every element of {@code elements} to {@code destination} */
    public static boolean w(Iterable elements, Collection destination) {
        return CollectionsKt.addAll(destination, elements);
    }
}
