package app.collections2;

import java.util.Set;
import kotlin.collections.SetsKt;

/** kotlin.collections.EmptySet under another package: {@code INSTANCE} is the shared empty set. */
@SuppressWarnings("rawtypes")
public final class EmptySet {
    public static final Set INSTANCE = SetsKt.emptySet();

    private EmptySet() {
    }
}
