package app.collections2;

import java.util.Collection;
import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

/** kotlin.collections.CollectionsKt (MutableCollections part) under another name. */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class CollectionUtils2 {
    private CollectionUtils2() {
    }

    /** addAll: adds every element of {@code elements} to {@code destination} */
    public static boolean addAllTo(Iterable elements, Collection destination) {
        return CollectionsKt.addAll(destination, elements);
    }

    /** removeAll(predicate): drops the elements the predicate answers true for */
    public static boolean applyFilter(List list, Function1 predicate) {
        return CollectionsKt.removeAll(list, predicate);
    }

    /** removeAll(predicate), under the other name callers use */
    public static boolean removeIf(List list, Function1 predicate) {
        return CollectionsKt.removeAll(list, predicate);
    }
}
