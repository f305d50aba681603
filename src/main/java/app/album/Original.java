/*
 * Wraps an OriginalRef with an access key and two ids, which start as an empty string and zeros.
 * The same reference is exposed under several field and getter names.
 */
package app.album;

import kotlin.jvm.internal.Intrinsics;

public final class Original {
    public String accessKey;
    public int ownerId;
    public int playlistId;
    public OriginalRef original;
    /** The same reference under the names the offline cache code reads. */
    public OriginalRef photo;
    public OriginalRef source;

    /**
     * The reference must be non-null. original, photo and source are separate fields, so
     * reassigning one later leaves the other two pointing at the old object.
     */
    public Original(OriginalRef originalRef) {
        Intrinsics.checkNotNullParameter(originalRef, "original");
        this.accessKey = "";
        this.ownerId = 0;
        this.playlistId = 0;
        this.original = originalRef;
        this.photo = originalRef;
        this.source = originalRef;
    }

    /** The reference under the name the list rows read (owner.name is the author line). */
    public final OriginalRef getOwner() {
        return original;
    }

    /**
     * photo and source are left out; equality and hashing use only accessKey, the two ids and
     * original.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Original)) {
            return false;
        }
        Original original = (Original) obj;
        return Intrinsics.areEqual(this.accessKey, original.accessKey) && this.ownerId == original.ownerId && this.playlistId == original.playlistId && Intrinsics.areEqual(this.original, original.original);
    }

    public final int hashCode() {
        // With the defaults (empty accessKey, both ids 0) everything before original sums to 0, so
        // the hash equals original.hashCode().
        return this.original.hashCode() + (((((this.accessKey.hashCode() * 31) + this.ownerId) * 31) + this.playlistId) * 31);
    }

    public final String toString() {
        return "Original(access_key=" + this.accessKey + ", owner_id=" + this.ownerId + ", playlist_id=" + this.playlistId + ", original=" + this.original + ")";
    }
}
