/*
 * Sorts with a primary comparator chosen by kind and breaks its ties. Kind 0 falls back to the
 * lowercased ArtistItem name, kind 1 to the GenreAudios name, and kind 2 uses TagGroupComparator
 * and then the TagGroup name. Any other kind orders AudioTrack2 items by the rank that a
 * LinkedHashMap stores under each audioId.
 */
package app.ui;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Locale;

import app.album.AudioTrack2;
import app.catalog2.TagGroup;
import app.catalog2.TagGroupComparator;
import app.common.CatalogParsingKt;

public final class CompositeComparator implements Comparator {
    public final int kind;
    public final Object comparator;

    public CompositeComparator(int i, Object obj) {
        this.kind = i;
        this.comparator = obj;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                int compare = ((SortComparator) this.comparator).compare(obj, obj2);
                if (compare == 0) {
                    String name = ((ArtistItem) obj).name;
                    Locale ROOT = Locale.ROOT;
                    // Locale.ROOT makes the case folding the same on every device, whatever the
                    // user's locale, so the order stays stable.
                    String lowerCase = name.toLowerCase(ROOT);
                    String lowerCase2 = ((ArtistItem) obj2).name.toLowerCase(ROOT);
                    return CatalogParsingKt.compareNullable(lowerCase, lowerCase2);
                }
                return compare;
            case 1:
                int compare2 = ((SortComparator) this.comparator).compare(obj, obj2);
                if (compare2 == 0) {
                    return CatalogParsingKt.compareNullable(((GenreAudios) obj).name, ((GenreAudios) obj2).name);
                }
                return compare2;
            case 2:
                int compare3 = ((TagGroupComparator) this.comparator).compare((TagGroup) obj, (TagGroup) obj2);
                return compare3 == 0 ? CatalogParsingKt.compareNullable(((TagGroup) obj).name, ((TagGroup) obj2).name) : compare3;
            default:
                LinkedHashMap linkedHashMap = (LinkedHashMap) this.comparator;
                Integer num = (Integer) linkedHashMap.get(((AudioTrack2) obj).audioId);
                // A track missing from the map gets Integer.MAX_VALUE and so sorts after every
                // ranked track; for example, rank 3 comes before an unranked track, and two
                // unranked tracks compare as equal.
                int intValue = num != null ? num.intValue() : Integer.MAX_VALUE;
                Integer num2 = (Integer) linkedHashMap.get(((AudioTrack2) obj2).audioId);
                return CatalogParsingKt.compareNullable(intValue, num2 != null ? num2.intValue() : Integer.MAX_VALUE);
        }
    }
}
