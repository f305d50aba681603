package app.collections2;

import java.util.Map;
import java.util.Set;
import kotlin.collections.MapsKt;

/** The stream screen's starting option selection: no category has a selected option yet. */
public final class Defaults {
    public static final Map<String, Set<String>> defaultSelection = MapsKt.emptyMap();

    private Defaults() {
    }
}
