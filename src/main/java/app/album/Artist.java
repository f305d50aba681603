package app.album;

import java.util.ArrayList;

import E0.h_2;
import app.worker.NumberUtils;

public final class Artist {
    public final String artistId;
    public final String domain;
    public final String name;

    public Artist(String id, String name, String domain) {
        h_2.e(id, "id");
        h_2.e(name, "name");
        h_2.e(domain, "domain");
        this.artistId = id;
        this.name = name;
        this.domain = domain;
        new ArrayList();
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Artist)) {
            return false;
        }
        Artist artist = (Artist) obj;
        // All three fields take part, matching the fields hashCode uses.
        return h_2.a(this.artistId, artist.artistId) && h_2.a(this.name, artist.name) && h_2.a(this.domain, artist.domain);
    }

    public final int hashCode() {
        // The hash combines id, then name, then domain, in the same order as equals.
        return this.domain.hashCode() + NumberUtils.hashCombine(this.name, this.artistId.hashCode() * 31, 31);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("Artist(id=");
        sb.append(this.artistId);
        sb.append(", name=");
        sb.append(this.name);
        sb.append(", domain=");
        return NumberUtils.appendStringChar(sb, this.domain, ')');
    }
}
