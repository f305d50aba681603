/*
 * Holds an album's access key, two ids, three thumbnail URLs and title as an immutable value. It
 * also copies the thumbnails into three further final fields so they can be read under other
 * names. Equality, hashing and the text form use only the seven constructor values.
 */
package app.album;

import kotlin.jvm.internal.Intrinsics;
import app.worker.NumberUtils;

public final class VAlbum {
    public final String accessKey;
    public final String bgThumb;
    public final int id;
    public final String maxThumb;
    public final int ownerId;
    public final String smThumb;
    public final String title;
    /** smThumb, bgThumb and maxThumb under the names the list rows, the player and the menu read. */
    public final String smallThumb;
    public final String coverUrl;
    public final String largeThumb;

    /**
     * The thumbnails and title must be non-null, but accessKey is not checked and may be null.
     */
    public VAlbum(String accessKey, int id, int ownerId, String smThumb, String bgThumb, String maxThumb, String title) {
        Intrinsics.checkNotNullParameter(smThumb, "smThumb");
        Intrinsics.checkNotNullParameter(bgThumb, "bgThumb");
        Intrinsics.checkNotNullParameter(maxThumb, "maxThumb");
        Intrinsics.checkNotNullParameter(title, "title");
        this.accessKey = accessKey;
        this.id = id;
        this.ownerId = ownerId;
        this.smThumb = smThumb;
        this.bgThumb = bgThumb;
        this.maxThumb = maxThumb;
        this.title = title;
        // The alias fields are final and set once here from the same arguments. That means
        // smallThumb, coverUrl and largeThumb always equal smThumb, bgThumb and maxThumb.
        this.smallThumb = smThumb;
        this.coverUrl = bgThumb;
        this.largeThumb = maxThumb;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VAlbum)) {
            return false;
        }
        VAlbum vAlbum = (VAlbum) obj;
        return Intrinsics.areEqual(this.accessKey, vAlbum.accessKey) && this.id == vAlbum.id && this.ownerId == vAlbum.ownerId && Intrinsics.areEqual(this.smThumb, vAlbum.smThumb) && Intrinsics.areEqual(this.bgThumb, vAlbum.bgThumb) && Intrinsics.areEqual(this.maxThumb, vAlbum.maxThumb) && Intrinsics.areEqual(this.title, vAlbum.title);
    }

    /**
     * As an example of the numeric seed, accessKey null, id 3 and ownerId 4 give ((0 * 31 + 3) *
     * 31 + 4) * 31 = 3007. That seed is combined with the three thumbnails in turn, and title's
     * hash is added last.
     */
    public final int hashCode() {
        // A null accessKey contributes 0 to the hash, so a VAlbum with a null accessKey
        // can be hashed.
        return this.title.hashCode() + NumberUtils.hashCombine(this.maxThumb, NumberUtils.hashCombine(this.bgThumb, NumberUtils.hashCombine(this.smThumb, (((((this.accessKey == null ? 0 : this.accessKey.hashCode()) * 31) + this.id) * 31) + this.ownerId) * 31, 31), 31), 31);
    }

    /**
     * The prefix is written with a lower-case v, and a null accessKey prints as null.
     */
    public final String toString() {
        StringBuilder sb = new StringBuilder("vAlbum(access_key=");
        sb.append(this.accessKey);
        sb.append(", id=");
        sb.append(this.id);
        sb.append(", owner_id=");
        sb.append(this.ownerId);
        sb.append(", smThumb=");
        sb.append(this.smThumb);
        sb.append(", bgThumb=");
        sb.append(this.bgThumb);
        sb.append(", maxThumb=");
        sb.append(this.maxThumb);
        sb.append(", title=");
        return NumberUtils.appendStringChar(sb, this.title, ')');
    }
}
