/*
 * Static wrappers that turn arrays and collections into lists, sets and index ranges by handing
 * each call to the Kotlin standard library; nothing is kept between calls.
 */
package app.collections2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

/** kotlin.collections.CollectionsKt / ArraysKt under another name. */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class ListUtils2 {
    private ListUtils2() {
    }

    public static List asList(Object[] array) {
        return ArraysKt.asList(array);
    }

    /** indices, with {@code last} readable as a field */
    public static app.ranges.IntRange indices(Collection collection) {
        // For an empty collection Kotlin gives first 0 and last -1, so the copied range is empty
        // as well.
        kotlin.ranges.IntRange range = CollectionsKt.getIndices(collection);
        return new app.ranges.IntRange(range.getFirst(), range.getLast());
    }

    public static List listOf(Object... elements) {
        return CollectionsKt.listOf(elements);
    }

    public static void throwCountOverflow() {
        CollectionsKt.throwCountOverflow();
    }

    public static void throwIndexOverflow() {
        CollectionsKt.throwIndexOverflow();
    }

    /** toMutableList, as the ArrayList it is */
    public static ArrayList toArrayList(Object[] array) {
        // The new ArrayList copies the array's fixed-size list view, so it can grow, and later
        // writes to the array do not show in it.
        return new ArrayList(ArraysKt.asList(array));
    }

    public static List toList(Object[] array) {
        return ArraysKt.toList(array);
    }

    // Duplicate elements collapse into one.
    public static Set toSet(Object[] array) {
        return ArraysKt.toSet(array);
    }
}
