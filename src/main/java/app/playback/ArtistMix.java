/*
 * Value type pairing a mix id with its title, with equality, hash and text form over both fields;
 * the constructor rejects null for either.
 */
package app.playback;

import kotlin.jvm.internal.Intrinsics;
import app.worker.NumberUtils;

public final class ArtistMix {

    public final String id;
    public final String title;

    public ArtistMix(String id, String title) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(title, "title");
        this.id = id;
        this.title = title;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ArtistMix)) {
            return false;
        }
        ArtistMix artistMix = (ArtistMix) obj;
        String otherId = artistMix.id;
        String ownId = this.id;
        if (!Intrinsics.areEqual(ownId, otherId)) {
            return false;
        }
        return Intrinsics.areEqual(this.title, artistMix.title);
    }

    @Override
    public final int hashCode() {
        // Combines as id.hashCode() * 31 + title.hashCode(), so objects that are equal by both
        // fields hash the same.
        return this.title.hashCode() + (this.id.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return NumberUtils.appendStringChar(new StringBuilder("ArtistMix(id=").append(this.id).append(", title="), this.title, ')');
    }
}
