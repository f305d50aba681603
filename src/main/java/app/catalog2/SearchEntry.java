/*
 * Builds a searchable entry around any source object. The title and metadata both pass through
 * q0.h_2.i, and searchText is the processed metadata plus, after a space each, the
 * StationSearch.genres value of every distinct piece that has one.
 */
package app.catalog2;

import kotlin.collections.CollectionsKt;
import java.util.List;
import java.util.Map;

public final class SearchEntry {
    public final Object source;
    public final String title;
    public final String searchText;

    public SearchEntry(Object source, String title, String metadata) {
        this.source = source;
        Object synonyms = StationSearch.genres;
        this.title = q0.h_2.i(title);
        // Synonyms go into searchText only; title keeps just the processed title.
        metadata = q0.h_2.i(metadata);
        StringBuilder builder = new StringBuilder();
        builder.append(metadata);
        CharSequence s = metadata;
        char[] arr = new char[1];
        arr[0] = ' ';

        // К тексту добавляются синонимы каждого уникального слова.
        for (String word : (List<String>) CollectionsKt.distinct(M0.e_2.s0(s, arr))) {
            String synonym = (String) ((Map) StationSearch.genres).get(word);
            if (synonym != null) {
                builder.append(' ');
                builder.append(synonym);
            }
        }

        searchText = builder.toString();
    }
}
