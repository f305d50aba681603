package r0;

import java.util.Set;
import kotlin.collections.SetsKt;

/** kotlin.collections.EmptySet under its shrunk name: {@code f} is the shared empty set. */
@SuppressWarnings("rawtypes")
public final class r_2 {
    public static final Set f = SetsKt.emptySet();

    private r_2() {
    }
}
