/*
 * Pairs an owner id with a playlist id as a mutable value, compared and hashed on both numbers.
 */
package app.album;

import app.worker.NumberUtils;

public final class Followed {
    public int ownerId;
    public int playlistId;

    public Followed(int ownerId, int playlistId) {
        this.ownerId = ownerId;
        this.playlistId = playlistId;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Followed)) {
            return false;
        }
        Followed followed = (Followed) obj;
        return this.ownerId == followed.ownerId && this.playlistId == followed.playlistId;
    }

    public final int hashCode() {
        // For owner 2 and playlist 7 the hash is 2 * 31 + 7 = 69. Both fields are public and
        // mutable, so they must not change while the object is a hash key, or later lookups miss
        // it.
        return (this.ownerId * 31) + this.playlistId;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("Followed(owner_id=");
        sb.append(this.ownerId);
        sb.append(", playlist_id=");
        return NumberUtils.appendIntChar(sb, this.playlistId, ')');
    }
}
