package app.collections2;

import java.util.Set;
import kotlin.collections.SetsKt;

/** kotlin.collections.EmptySet under another name: {@code EMPTY} is the shared empty set. */
@SuppressWarnings("rawtypes")
public final class EmptySets {
    public static final Set EMPTY = SetsKt.emptySet();

    private EmptySets() {
    }
}
