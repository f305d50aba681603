package app.common;

import java.util.Collections;
import java.util.List;

/** Small collection helpers the catalog and module code call (kotlin compareValues, listOf(x)). */
public final class CatalogParsingKt {
    private CatalogParsingKt() {
    }

    /** Orders nulls first, then by natural order. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static int compareNullable(Comparable a, Comparable b) {
        if (a == b) {
            return 0;
        }
        if (a == null) {
            return -1;
        }
        if (b == null) {
            return 1;
        }
        return a.compareTo(b);
    }

    /** A one-element immutable list. */
    public static List wrapSingle(Object element) {
        return Collections.singletonList(element);
    }
}
