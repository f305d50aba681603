package r0;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

/** kotlin.collections.CollectionsKt under its shrunk name: the members callers use, each handing on. */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class h_2 {
    private h_2() {
    }

    /** distinct */
    public static List C(Iterable iterable) {
        return CollectionsKt.distinct(iterable);
    }

    /** first */
    public static Object D(List list) {
        return CollectionsKt.first(list);
    }

    /** firstOrNull */
    public static Object E(List list) {
        return CollectionsKt.firstOrNull(list);
    }

    /** getOrNull (index first) */
    public static Object F(int index, List list) {
        return CollectionsKt.getOrNull(list, index);
    }

    /**
     * joinToString$default with the separator given: {@code mask} tells which of the other
     * parameters take their defaults; bit 32 means no transform.
     */
    public static String H(Iterable iterable, String separator, Function1 transform, int mask) {
        return CollectionsKt.joinToString(iterable, separator, "", "", -1, "...",
                (mask & 32) != 0 ? null : transform);
    }

    /** plus */
    public static List K(Collection collection, Iterable elements) {
        return CollectionsKt.plus(collection, elements);
    }

    /** sortedWith */
    public static List L(Iterable iterable, Comparator comparator) {
        return CollectionsKt.sortedWith(iterable, comparator);
    }

    /** take (count first) */
    public static List M(int n, Iterable iterable) {
        return CollectionsKt.take(iterable, n);
    }

    /** toList */
    public static List O(Iterable iterable) {
        return CollectionsKt.toList(iterable);
    }

    /** toMutableList */
    public static List P(Iterable iterable) {
        return CollectionsKt.toMutableList(iterable);
    }

    /** toSet */
    public static Set R(Iterable iterable) {
        return CollectionsKt.toSet(iterable);
    }
}
