/*
 * Value holder for one section of a page: id, title and section text, lists of tracks, albums and
 * links, and an optional Cursor2 in next, with equals, hashCode and toString built from every
 * field.
 */
package app.music.browse;

import app.worker.NumberUtils;

import java.util.List;

public final class Group {
    public final String id;
    public final String title;
    public final String section;
    public final List tracks;
    public final List albums;
    public final List links;
    /**
     * The one field that equals and hashCode check for null; hashCode calls id, tracks, albums and
     * links directly, so a null in any of them throws NullPointerException.
     */
    public final Cursor2 next;

    public Group(String id, String title, String section, List tracks, List albums, List links, Cursor2 cursor) {
        this.id = id;
        this.title = title;
        this.section = section;
        this.tracks = tracks;
        this.albums = albums;
        this.links = links;
        this.next = cursor;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof Group) {
                Group that = (Group) other;
                String thatId = that.id;
                // The lists compare with List.equals, so order matters: the same tracks in a
                // different order make two groups unequal.
                return this.id.equals(thatId) && this.title.equals(that.title) && this.section.equals(that.section) && this.tracks.equals(that.tracks) && this.albums.equals(that.albums) && this.links.equals(that.links) && KotlinPreconditions.Intrinsics.areEqual(this.next, that.next);
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Each step multiplies by 31 before adding the next field, and a null next adds 0.
        int hash = this.id.hashCode() * 31;
        int hash2 = NumberUtils.hashWithSeed(this.title, hash, 31);
        int hash3 = NumberUtils.hashWithSeed(this.section, hash2, 31);
        int hash4 = (hash3 + this.tracks.hashCode()) * 31;
        int hash5 = (hash4 + this.albums.hashCode()) * 31;
        int hash6 = (hash5 + this.links.hashCode()) * 31;
        Cursor2 c = this.next;
        int hash7 = hash6 + (c == null ? 0 : c.hashCode());
        return hash7;
    }

    @Override
    public final String toString() {
        return "Group(id=" + this.id + ", title=" + this.title + ", section=" + this.section + ", tracks=" + this.tracks + ", albums=" + this.albums + ", links=" + this.links + ", next=" + this.next + ')';
    }
}
