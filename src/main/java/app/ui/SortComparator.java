/*
 * Picks one ordering by kind, and each kind casts its arguments to a different type: ArtistItem by
 * track count and GenreAudios by audio count, both largest first, PresetEntry by builtIn, and
 * DiffSnake by position ascending. Any other kind orders SearchQuery items by several keys in
 * turn.
 */
package app.ui;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Comparator;

import app.common.CatalogParsingKt;
import app.effects.PresetEntry;
import app.layout2.DiffSnake;
import app.layout2.SearchQuery;

public final class SortComparator implements Comparator {
    public final int kind;

    public SortComparator(int i) {
        this.kind = i;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                // The arguments are swapped so that larger counts come first: an artist with 10
                // tracks sorts before one with 3.
                return CatalogParsingKt.compareNullable(((ArtistItem) obj2).tracks.size(), ((ArtistItem) obj).tracks.size());
            case 1:
                return CatalogParsingKt.compareNullable(((PresetEntry) obj).builtIn, ((PresetEntry) obj2).builtIn);
            case 2:
                return CatalogParsingKt.compareNullable(((GenreAudios) obj2).audios.size(), ((GenreAudios) obj).audios.size());
            case 3:
                DiffSnake diffSnake = (DiffSnake) obj;
                DiffSnake diffSnake2 = (DiffSnake) obj2;
                return diffSnake.position - diffSnake2.position;
            default:
                SearchQuery searchQuery = (SearchQuery) obj;
                SearchQuery searchQuery2 = (SearchQuery) obj2;
                RecyclerView recyclerView = searchQuery.view;
                RecyclerView recyclerView2 = searchQuery2.view;
                // Queries with a view come first, then active ones, then those with higher
                // priority (5 before 2), and then those with lower order (1 before 4). Equal on
                // every key gives 0.
                if ((recyclerView == null) != (recyclerView2 == null)) {
                    return recyclerView != null ? -1 : 1;
                } else if (searchQuery.active != searchQuery2.active) {
                    return searchQuery.active ? -1 : 1;
                } else {
                    int i = searchQuery2.priority - searchQuery.priority;
                    if (i != 0) {
                        return i;
                    }
                    int i2 = searchQuery.order - searchQuery2.order;
                    if (i2 != 0) {
                        return i2;
                    }
                    return 0;
                }
        }
    }
}
