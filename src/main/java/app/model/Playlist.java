/*
 * Value holder naming a playlist by owner number, id and non-null access key; equality needs all
 * three to match, and hashCode mixes the same three fields.
 */
package app.model;

import app.common.CatalogKt;

import app.worker.NumberUtils;

import KotlinPreconditions.Intrinsics;

public final class Playlist extends CatalogKt {
    public final String accessKey;
    public final int id;
    public final int owner;

    /**
     * Arguments come in as accessKey, owner, id, an order unlike the field declarations, so
     * callers must pass the owner before the id.
     */
    public Playlist(String str, int i, int i2) {
        Intrinsics.checkNotNullParameter(str, "accessKey");
        this.owner = i;
        this.id = i2;
        this.accessKey = str;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Playlist)) {
            return false;
        }
        Playlist playlist = (Playlist) obj;
        if (this.owner != playlist.owner) {
            return false;
        }
        if (this.id != playlist.id) {
            return false;
        }
        return Intrinsics.areEqual(this.accessKey, playlist.accessKey);
    }

    public final int hashCode() {
        // Hashing follows the 31-multiplier pattern in int arithmetic that wraps on overflow; with
        // owner 2 and id 5 it gives (2*31+5)*31 = 2077 plus the access key's hash.
        return this.accessKey.hashCode() + (((this.owner * 31) + this.id) * 31);
    }

    public final String toString() {
        return NumberUtils.appendStringChar(new StringBuilder("Playlist(owner=").append(this.owner).append(", id=").append(this.id).append(", accessKey="), this.accessKey, ')');
    }
}
