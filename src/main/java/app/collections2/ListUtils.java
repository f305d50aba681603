package app.collections2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import kotlin.collections.CollectionsKt;

/** kotlin.collections.CollectionsKt under another name, with the member names its callers use. */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class ListUtils {
    /**
     * How many items one row of a grid of buttons holds (favourite presets, stream mix options).
     * The first commit does not say; two keep each button wide enough for its title.
     */
    public static final int ROW_SIZE = 2;

    private ListUtils() {
    }

    public static ArrayList arrayListOf(Object... elements) {
        return CollectionsKt.arrayListOf(elements);
    }

    /** elementAt (index first) */
    public static Object at(int index, List list) {
        return CollectionsKt.elementAt(list, index);
    }

    /** plus(list, list) */
    public static List concat(Collection first, Iterable second) {
        return CollectionsKt.plus(first, second);
    }

    public static boolean contains(Iterable iterable, Object element) {
        return CollectionsKt.contains(iterable, element);
    }

    public static Object first(List list) {
        return CollectionsKt.first(list);
    }

    public static Object firstOrNull(List list) {
        return CollectionsKt.firstOrNull(list);
    }

    /** getOrNull (index first) */
    public static Object getOrNull(int index, List list) {
        return CollectionsKt.getOrNull(list, index);
    }

    /** getOrNull (index first), under the other name callers use */
    public static Object getOrNullAt(int index, List list) {
        return CollectionsKt.getOrNull(list, index);
    }

    /** toMutableList */
    public static List mutableCopy(Collection collection) {
        return CollectionsKt.toMutableList(collection);
    }

    /** plus, as the ArrayList it is built in */
    public static ArrayList plus(Collection first, Iterable second) {
        ArrayList result = new ArrayList(first.size() + CollectionsKt.collectionSizeOrDefault(second, 10));
        result.addAll(first);
        CollectionsKt.addAll(result, second);
        return result;
    }

    public static List sortedWith(Iterable iterable, Comparator comparator) {
        return CollectionsKt.sortedWith(iterable, comparator);
    }

    public static List toList(Iterable iterable) {
        return CollectionsKt.toList(iterable);
    }

    /** the list read as an Iterable */
    public static Iterable toIterable(List list) {
        return list;
    }

    /** chunked(ROW_SIZE): the items cut into rows for a grid of buttons */
    public static List<List> groupRows(Iterable items) {
        return CollectionsKt.chunked(items, ROW_SIZE);
    }

    /** chunked(ROW_SIZE), under the other name callers use */
    public static <T> List<List<T>> splitRows(Iterable<T> items) {
        return CollectionsKt.chunked(items, ROW_SIZE);
    }

    /** AbstractList.checkElementIndex: 0 until size */
    public static int checkElementIndex(int index, Collection collection) {
        int size = collection.size();
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("index: " + index + ", size: " + size);
        }
        return index;
    }

    /** AbstractList.checkPositionIndex: 0 to size inclusive */
    public static int checkPositionIndex(int index, Collection collection) {
        int size = collection.size();
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException("index: " + index + ", size: " + size);
        }
        return index;
    }
}
