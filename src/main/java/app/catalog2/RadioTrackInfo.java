/*
 * Value record for a single track's id, artist, title, artwork link and store link, with
 * field-by-field equality, a matching hash and a readable toString.
 */
package app.catalog2;

import kotlin.jvm.internal.Intrinsics;

public final class RadioTrackInfo {
    public final long id;
    public final String artist;
    public final String title;
    public final String artworkUrl;
    public final String storeUrl;

    public RadioTrackInfo(long id, String artist, String title, String artworkUrl, String storeUrl) {
        this.id = id;
        this.artist = artist;
        this.title = title;
        this.artworkUrl = artworkUrl;
        this.storeUrl = storeUrl;
    }

    /**
     * Checks the cheap long id first, then each string with a null-aware comparison, and returns
     * false at the first field that differs.
     */
    public boolean equals(Object other) {
        if (this != other) {
            if (!(other instanceof RadioTrackInfo)) {
                return false;
            } else {
                RadioTrackInfo track = (RadioTrackInfo) other;
                if (this.id != track.id) {
                    return false;
                } else if (!Intrinsics.areEqual(this.artist, track.artist)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.title, track.title)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.artworkUrl, track.artworkUrl)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.storeUrl, track.storeUrl)) {
                    return false;
                } else {
                    return true;
                }
            }
        } else {
            return true;
        }
    }

    public int hashCode() {
        // Equivalent to folding id, artist, title, artworkUrl and storeUrl left to right with
        // multiply-by-31, where Long.hashCode XORs the id's high and low 32 bits. For example, id
        // 1 with all string hashes 0 gives 31^4 = 923521.
        return this.storeUrl.hashCode() + 31 * (31 * (31 * (31 * Long.hashCode(this.id) + this.artist.hashCode()) + this.title.hashCode()) + this.artworkUrl.hashCode());
    }

    public String toString() {
        return "RadioTrackInfo(id=" + this.id + ", artist=" + this.artist + ", title=" + this.title + ", artworkUrl=" + this.artworkUrl + ", storeUrl=" + this.storeUrl + ')';
    }
}
