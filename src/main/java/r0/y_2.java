package r0;

import java.util.Set;
import kotlin.collections.SetsKt;

/** kotlin.collections.SetsKt under its shrunk name. */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class y_2 {
    private y_2() {
    }

    /** minus(element) */
    public static Set m(Set set, Object element) {
        return SetsKt.minus(set, element);
    }

    /** setOf(vararg) */
    public static Set o(Object[] elements) {
        return SetsKt.setOf(elements);
    }
}
