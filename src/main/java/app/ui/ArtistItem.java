/*
 * Holds one artist entry: a fixed name, an editable genre and description, and a mutable list of
 * tracks. Equality and hashing use only the name, so two items with different tracks or genres are
 * still equal keys.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Objects;

import app.worker.NumberUtils;

public final class ArtistItem {
    public final String name;
    public String genre;
    public String description;
    public final ArrayList tracks;

    public ArtistItem(String name) {
        this.name = name;
        this.genre = "";
        this.description = "";
        this.tracks = new ArrayList();
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ArtistItem)) {
            return false;
        }
        ArtistItem artistItem = (ArtistItem) o;
        if (!Objects.equals(this.name, artistItem.name)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // This matches equals, which also uses only the name. A null name makes this method throw,
        // while equals compares two null names as equal.
        return this.name.hashCode();
    }

    @Override
    public final String toString() {
        return NumberUtils.appendStringChar(new StringBuilder("ArtistItem(name="), this.name, ')');
    }
}
