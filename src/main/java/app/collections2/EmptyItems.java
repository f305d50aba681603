package app.collections2;

import java.util.List;
import kotlin.collections.CollectionsKt;

/** kotlin.collections.EmptyList under another name: {@code INSTANCE} is the shared empty list. */
@SuppressWarnings("rawtypes")
public final class EmptyItems {
    public static final List INSTANCE = CollectionsKt.emptyList();

    private EmptyItems() {
    }
}
