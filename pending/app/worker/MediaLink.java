/*
 * Immutable pair of an optional Uri and a name, with EMPTY as a shared instance built from a fresh
 * MediaLinkBuilder. Either field may be null, and equals and hashCode treat null as a value rather
 * than an error.
 */
package app.worker;

import android.net.Uri;

import app.common.Util;

public final class MediaLink {

    public static final MediaLink EMPTY;

    public final Uri uri;
    public final String name;

    static {
        final MediaLinkBuilder builder = new MediaLinkBuilder(0);
        EMPTY = new MediaLink(builder);
        Integer.toString(0, 36);
        Integer.toString(1, 36);
        Integer.toString(2, 36);
    }

    public MediaLink(final MediaLinkBuilder builder) {
        super();
        this.uri = null;
        this.name = null;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof MediaLink)) {
            return false;
        } else {
            // Two links are equal when uri and name each match under Util.areEqual.
            final MediaLink other = (MediaLink) o;
            Uri otherUri = other.uri;
            if (Util.areEqual(this.uri, otherUri) && Util.areEqual(this.name, other.name)) {
                return true;
            }

            return false;
        }
    }

    @Override
    public final int hashCode() {
        // Computes uriHash·31 + nameHash, with 0 for a null field; for example a null uri and a
        // name hashing to 5 give 0·31 + 5 = 5, and both fields null give 0.
        Uri uri = this.uri;
        int nameHash = 0;
        int hash;
        if (uri == null) {
            hash = 0;
        } else {
            hash = uri.hashCode();
        }

        hash *= 31;
        String name = this.name;
        if (name != null) {
            nameHash = name.hashCode();
        }

        return hash + nameHash;
    }
}
