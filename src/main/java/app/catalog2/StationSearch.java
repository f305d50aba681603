/*
 * Ranks a fixed list of entries against a free-text query and returns their source objects, best
 * title matches first. The query yields q and a distinct list of space-separated terms. An entry
 * must pass the optional source filter and have every term in its title or searchText, and then
 * goes into one of five rank buckets that are joined in order. A static map links English genre
 * keys to Russian synonyms.
 */
package app.catalog2;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class StationSearch {
    public final List<SearchEntry> stations;

    /**
     * Values may hold several space-separated synonyms, as classical does.
     */
    public static final Map<String, String> genres = r0.t_2.k(
            new q0.f_2("rock", "рок"),
            new q0.f_2("pop", "поп"),
            new q0.f_2("jazz", "джаз"),
            new q0.f_2("blues", "блюз"),
            new q0.f_2(
                    "classical",
                    "классика классическая"
            ),
            new q0.f_2(
                    "electronic",
                    "электронная электроника"
            ),
            new q0.f_2("dance", "танцевальная танцевальные"),
            new q0.f_2("house", "хаус"),
            new q0.f_2("techno", "техно"),
            new q0.f_2("trance", "транс"),
            new q0.f_2("ambient", "эмбиент"),
            new q0.f_2("relax", "релакс"),
            new q0.f_2("disco", "диско"),
            new q0.f_2("metal", "метал"),
            new q0.f_2("hiphop", "хип хоп"),
            new q0.f_2("rap", "рэп"),
            new q0.f_2("news", "новости")
    );

    /**
     * Kotlin-style handle to the shared part of the class (the genre synonyms), under the two
     * names callers take it by.
     */
    public static final Companion Companion = new Companion();
    public static final Companion INSTANCE = Companion;

    public static final class Companion {
        public final Map<String, String> getGenres() {
            return genres;
        }
    }

    public StationSearch(List<SearchEntry> stations) {
        this.stations = stations;
    }

    public ArrayList search(String query, Set<?> allowedStations) {
        String q = q0.h_2.i(query);
        // Splits on single spaces, so runs of spaces leave empty parts; the loop below drops them,
        // and distinct removes repeated terms.
        Iterable<String> parts = M0.e_2.s0(q, new char[]{' '});
        List<String> words = new ArrayList<>();
        for (String part : parts) {
            if (part.length() > 0) {
                words.add(part);
            }
        }
        List<String> terms = CollectionsKt.distinct(words);
        // Buckets by match quality, best first
        List<Object>[] buckets = new List[5];
        for (int i = 0; i < 5; ++i) {
            buckets[i] = new ArrayList<>();
        }

        for (SearchEntry entry : stations) {
            // Checked per entry so a long scan stops soon after an interrupt; sneakyThrow lets the
            // checked exception escape undeclared.
            if (Thread.currentThread().isInterrupted()) {
                throw sneakyThrow(new InterruptedException());
            }

            if (allowedStations != null && !allowedStations.contains(entry.source)) continue;
            // With no terms every entry passes this filter, and the all-terms title check later
            // passes trivially, so rank 4 is never used.
            if (!terms.isEmpty()) {
                boolean allMatch = true;

                for (String term : terms) {
                    if (!M0.e_2.d0(entry.title, term, false) && !M0.e_2.d0(entry.searchText, term, false)) {
                        allMatch = false;
                        break;
                    }
                }

                if (!allMatch) continue;
            }

            String title = entry.title;
            byte matchRank;

            // Rank 0 is an exact title match with q, 1 a case-sensitive prefix match, 2 a d0 match
            // of the whole q in the title, 3 every term in the title, and 4 entries that needed
            // searchText for some term.
            if (Intrinsics.areEqual(title, q)) matchRank = 0;
            else if (StringsKt.startsWith(title, q, false)) matchRank = 1;
            else if (M0.e_2.d0(title, q, false)) matchRank = 2;
            else {
                boolean hasMatch = true;

                for (String term : terms) {
                    if (!M0.e_2.d0(title, term, false)) {
                        hasMatch = false;
                        break;
                    }
                }
                matchRank = (byte) (hasMatch ? 3 : 4);
            }

            buckets[matchRank].add(entry.source);
        }

        ArrayList result = new ArrayList<>();
        // Buckets are appended 0 to 4, keeping input order inside each, so entries ranked 3, 0, 3
        // come out as the 0 first, then both 3s in their original order.
        for (int i = 0; i < 5; i++) {
            CollectionsKt.addAll(result, buckets[i]);
        }

        return result;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
