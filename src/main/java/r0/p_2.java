package r0;

import java.util.List;
import kotlin.collections.CollectionsKt;

/** kotlin.collections.EmptyList under its shrunk name: {@code f} is the shared empty list. */
@SuppressWarnings("rawtypes")
public final class p_2 {
    public static final List f = CollectionsKt.emptyList();

    private p_2() {
    }
}
