/*
 * Represents one parsed radio catalog: its revision string, the station list, and category and
 * country lists of (code, title) pairs. Equality and hashing compare all four fields by value, so
 * two catalogs read from the same data are equal. CatalogLoadTask compares revisions to decide
 * whether a rebuild is needed.
 */
package app.catalog2;

import app.common.Pair2;

import java.util.ArrayList;

public final class RadioCatalog {

    /**
     * Ids are 1 to 64 ASCII letters, digits, underscores or hyphens. The reader
     * (CatalogKt.readRadioCatalog) checks country codes against it under this name.
     */
    public static final E0.o_2 codeRegex = new E0.o_2("[a-zA-Z0-9_-]{1,64}");

    /**
     * Compared with String.equals against the screen's known revision, so it must be non-null.
     */
    public final String revision;
    public final ArrayList<RadioStation> stations;
    // Categories and countries are (code, title) pairs as the reader makes them.
    public final ArrayList<Pair2> categories;
    public final ArrayList<Pair2> countries;

    public RadioCatalog(String revision, ArrayList<RadioStation> stations, ArrayList<Pair2> categories, ArrayList<Pair2> countries) {
        this.revision = revision;
        this.stations = stations;
        this.categories = categories;
        this.countries = countries;
    }

    public final boolean equals(Object other) {
        // The identity check returns early before any field comparison is done.
        if (this == other) {
            return true;
        }
        if (!(other instanceof RadioCatalog)) {
            return false;
        }

        RadioCatalog catalog = (RadioCatalog) other;

        // Comparison runs from the revision through stations, categories and countries, and stops
        // at the first field that differs.
        return this.revision.equals(catalog.revision)
                && this.stations.equals(catalog.stations)
                && this.categories.equals(catalog.categories)
                && this.countries.equals(catalog.countries);
    }

    public final int hashCode() {
        // Combines the field hashes in the same order as equals, using the multiplier 31, so equal
        // catalogs hash alike.
        int hashCode = this.revision.hashCode();
        return (((((hashCode * 31) + this.stations.hashCode()) * 31) + this.categories.hashCode()) * 31) + this.countries.hashCode();
    }

    public final String toString() {
        String revision = this.revision;
        ArrayList<RadioStation> stations = this.stations;
        ArrayList<Pair2> categories = this.categories;
        ArrayList<Pair2> countries = this.countries;
        return "RadioCatalog(revision=" + revision + ", stations=" + stations + ", categories=" + categories + ", countries=" + countries + ")";
    }

}
