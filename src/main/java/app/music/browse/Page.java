/*
 * Value holder for a loaded page: name, photo, bio, a list of Group sections and an optional
 * Cursor2, with equals, hashCode and toString built from every field.
 */
package app.music.browse;

import app.worker.NumberUtils;

import java.util.ArrayList;

public final class Page {
    public final String name;
    public final String photo;
    public final String bio;
    public final ArrayList groups;
    public final Cursor2 next;

    public Page(String name, String photo, String bio, ArrayList groups, Cursor2 cursor) {
        // Only name and photo are checked here; equals calls bio.equals and groups.equals, and
        // hashCode calls groups.hashCode, so a null bio or groups throws NullPointerException
        // there.
        KotlinPreconditions.Intrinsics.checkNotNullParam(name, "name");
        KotlinPreconditions.Intrinsics.checkNotNullParam(photo, "photo");
        this.name = name;
        this.photo = photo;
        this.bio = bio;
        // The ArrayList is kept as given, so later edits by the caller change this page's equality
        // and hash.
        this.groups = groups;
        this.next = cursor;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof Page) {
                Page that = (Page) other;
                String thatName = that.name;
                return KotlinPreconditions.Intrinsics.areEqual(this.name, thatName) && KotlinPreconditions.Intrinsics.areEqual(this.photo, that.photo) && this.bio.equals(that.bio) && this.groups.equals(that.groups) && KotlinPreconditions.Intrinsics.areEqual(this.next, that.next);
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int hash = this.name.hashCode() * 31;
        int hash2 = NumberUtils.hashWithSeed(this.photo, hash, 31);
        int hash3 = NumberUtils.hashWithSeed(this.bio, hash2, 31);
        int hash4 = (hash3 + this.groups.hashCode()) * 31;
        Cursor2 c = this.next;
        int hash5 = hash4 + (c == null ? 0 : c.hashCode());
        return hash5;
    }

    @Override
    public final String toString() {
        return "Page(name=" + this.name + ", photo=" + this.photo + ", bio=" + this.bio + ", groups=" + this.groups + ", next=" + this.next + ')';
    }
}
