/*
 * Immutable record of a catalog link holding an id, a title, an optional subtitle and url, and a
 * cover image. The constructor rejects a null id, title or cover through Kotlin's parameter
 * checks, while subtitle and url may be null. Equality and toString cover all five fields, and
 * getArtistLink exposes url for artist pages.
 */
package app.catalog;

import kotlin.jvm.internal.Intrinsics;
import app.worker.NumberUtils;

public final class Link {
    public final String cover;
    public final String id;
    public final String subtitle;
    public final String title;
    public final String url;

    /** url under the name the artist page reads (artist links point at an artist page). */
    public final String getArtistLink() {
        return url;
    }

    /**
     * subtitle and url are stored without a check, so any caller reading them must allow for null.
     */
    public Link(String id, String title, String subtitle, String url, String cover) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(cover, "cover");
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.url = url;
        this.cover = cover;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Link)) {
            return false;
        }
        Link link = (Link) obj;
        return Intrinsics.areEqual(this.id, link.id) &&
                Intrinsics.areEqual(this.title, link.title) &&
                Intrinsics.areEqual(this.subtitle, link.subtitle) &&
                Intrinsics.areEqual(this.url, link.url) &&
                Intrinsics.areEqual(this.cover, link.cover);
    }

    /**
     * The hash starts from id times 31 and folds the fields in constructor order. id and cover are
     * dereferenced directly, and the constructor checks keep them non-null, while the nullable
     * subtitle and url pass through NumberUtils.addHashCode.
     */
    public int hashCode() {
        int result = this.id.hashCode() * 31;
        int withTitle = NumberUtils.addHashCode(this.title, result, 31);
        int withSubtitle = NumberUtils.addHashCode(this.subtitle, withTitle, 31);
        int withUrl = NumberUtils.addHashCode(this.url, withSubtitle, 31);
        return this.cover.hashCode() + withUrl;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("Link(id=");
        sb.append(this.id);
        sb.append(", title=");
        sb.append(this.title);
        sb.append(", subtitle=");
        sb.append(this.subtitle);
        sb.append(", url=");
        sb.append(this.url);
        sb.append(", cover=");
        return NumberUtils.appendStringChar(sb, this.cover, ')');
    }
}
