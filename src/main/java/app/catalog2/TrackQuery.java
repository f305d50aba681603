/*
 * Artist-and-title pair with null-aware field equality, a 31-based hash over both fields, and a
 * toString labelled Query.
 */
package app.catalog2;

import kotlin.jvm.internal.Intrinsics;

public final class TrackQuery {
    public final String artist;
    public final String title;

    public TrackQuery(String artist, String title) {
        this.artist = artist;
        this.title = title;
    }

    public boolean equals(Object other) {
        return this == other ||
                (other instanceof TrackQuery &&
                        Intrinsics.areEqual(this.artist, ((TrackQuery) other).artist) &&
                        Intrinsics.areEqual(this.title, ((TrackQuery) other).title));
    }

    public int hashCode() {
        // Example: an artist hash of 1 and a title hash of 2 give 31 * 1 + 2 = 33.
        return 31 * this.artist.hashCode() + this.title.hashCode();
    }

    public String toString() {
        return "Query(artist=" + this.artist + ", title=" + this.title + ')';
    }
}
