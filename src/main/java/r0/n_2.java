package r0;

import java.util.Collection;
import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

/** kotlin.collections.CollectionsKt (MutableCollections part) under its shrunk name. */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class n_2 {
    private n_2() {
    }

    /** addAll: adds every element of {@code elements} to {@code destination}. */
    public static boolean w(Iterable elements, Collection destination) {
        return CollectionsKt.addAll(destination, elements);
    }

    /** removeAll(predicate) */
    public static boolean x(List list, Function1 predicate) {
        return CollectionsKt.removeAll(list, predicate);
    }
}
