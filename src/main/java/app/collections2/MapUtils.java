/*
 * Converts each Pair2 into a new kotlin.Pair before calling the Kotlin map helpers, since those
 * accept only that pair type; no state is held between calls.
 */
package app.collections2;

import app.common.Pair2;
import java.util.Map;
import kotlin.Pair;
import kotlin.collections.MapsKt;

/** kotlin.collections.MapsKt under another name; the pairs callers pass (Pair2) are handed on as kotlin.Pair. */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class MapUtils {
    private MapUtils() {
    }

    public static int mapCapacity(int expectedSize) {
        return MapsKt.mapCapacity(expectedSize);
    }

    /** mapOf(pair) */
    public static Map mapOf(Pair2 pair) {
        return MapsKt.mapOf(new Pair(pair.first, pair.second));
    }

    /** mapOf(vararg pairs) */
    public static Map mapOfPairs(Pair2... pairs) {
        return MapsKt.mapOf(toKotlin(pairs));
    }

    /** putAll(vararg pairs) */
    public static void putAll(Map map, Pair2[] pairs) {
        MapsKt.putAll(map, toKotlin(pairs));
    }

    private static Pair[] toKotlin(Pair2[] pairs) {
        // The copy keeps the input order, so when two pairs share a key the later one's value wins
        // in both mapOf and putAll; an empty array yields an empty map or leaves the map
        // unchanged.
        Pair[] result = new Pair[pairs.length];
        for (int i = 0; i < pairs.length; i++) {
            result[i] = new Pair(pairs[i].first, pairs[i].second);
        }
        return result;
    }
}
