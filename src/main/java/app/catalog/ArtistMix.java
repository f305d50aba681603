/*
 * Immutable value holder for one artist mix entry (entity id, title, description, cover), with
 * field-by-field equality, a hash built from all four fields and a readable toString. MusicBlock
 * creates these from JSON actions and always passes non-null strings, using an empty string when
 * no cover is found.
 */
package app.catalog;

import kotlin.jvm.internal.Intrinsics;
import app.worker.NumberUtils;

public final class ArtistMix {
    public final String cover;
    public final String description;
    public final String entityId;
    public final String title;

    public ArtistMix(String entityId, String title, String description, String cover) {
        this.entityId = entityId;
        this.title = title;
        this.description = description;
        this.cover = cover;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ArtistMix)) {
            return false;
        }
        ArtistMix artistMix = (ArtistMix) obj;
        return Intrinsics.areEqual(this.entityId, artistMix.entityId) &&
                Intrinsics.areEqual(this.title, artistMix.title) &&
                Intrinsics.areEqual(this.description, artistMix.description) &&
                Intrinsics.areEqual(this.cover, artistMix.cover);
    }

    /**
     * entityId and cover are dereferenced directly here, so both must be non-null before hashing;
     * title and description are folded in through NumberUtils.addHashCode with the running value
     * and multiplier 31.
     */
    public int hashCode() {
        int result = this.entityId.hashCode() * 31;
        int withTitle = NumberUtils.addHashCode(this.title, result, 31);
        int withDescription = NumberUtils.addHashCode(this.description, withTitle, 31);
        return this.cover.hashCode() + withDescription;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("ArtistMix(entityId=");
        sb.append(this.entityId);
        sb.append(", title=");
        sb.append(this.title);
        sb.append(", description=");
        sb.append(this.description);
        sb.append(", cover=");
        return NumberUtils.appendStringChar(sb, this.cover, ')');
    }
}
