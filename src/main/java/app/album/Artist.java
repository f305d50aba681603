/*
 * Holds one artist's id, name and domain as an immutable value. Equality, hashing and the text
 * form are all built from those three strings.
 */
package app.album;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;
import app.worker.NumberUtils;

public final class Artist {
    public final String artistId;
    public final String domain;
    public final String name;

    /**
     * All three arguments must be non-null. A null fails the parameter check before any field is
     * set.
     */
    public Artist(String id, String name, String domain) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(domain, "domain");
        this.artistId = id;
        this.name = name;
        this.domain = domain;
        new ArrayList();
    }

    /**
     * Two artists are equal only when id, name and domain all match, and hashCode mixes the same
     * three fields.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Artist)) {
            return false;
        }
        Artist artist = (Artist) obj;
        return Intrinsics.areEqual(this.artistId, artist.artistId) && Intrinsics.areEqual(this.name, artist.name) && Intrinsics.areEqual(this.domain, artist.domain);
    }

    public final int hashCode() {
        return this.domain.hashCode() + NumberUtils.hashCombine(this.name, this.artistId.hashCode() * 31, 31);
    }

    /**
     * Renders as Artist(id=..., name=..., domain=...), with domain written last before the closing
     * parenthesis.
     */
    public final String toString() {
        StringBuilder sb = new StringBuilder("Artist(id=");
        sb.append(this.artistId);
        sb.append(", name=");
        sb.append(this.name);
        sb.append(", domain=");
        return NumberUtils.appendStringChar(sb, this.domain, ')');
    }
}
