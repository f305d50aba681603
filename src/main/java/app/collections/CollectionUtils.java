package app.collections;

import java.util.Collection;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    /** Makes target hold exactly the elements of items, in their order (the playlist editor's ids). */
    public static void replaceAll(Collection target, Collection items) {
        target.clear();
        target.addAll(items);
    }
}
