package app.catalog2;

import app.common.CatalogParsingKt;

import java.util.Comparator;

// Orders tag groups by descending station count.
public final class TagGroupComparator implements Comparator<TagGroup> {
    @Override
    public final int compare(TagGroup g1, TagGroup g2) {
        // Passing g2 before g1 reverses the natural order, giving larger groups first.
        return CatalogParsingKt.compareNullable(g2.stations.size(), g1.stations.size());
    }
}
