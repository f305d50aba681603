package app.album;

import kotlin.jvm.internal.Intrinsics;
import app.worker.NumberUtils;

public final class OriginalRef {
    public int id;
    public String name;
    public final String photo50;
    public String photo;
    /** photo under the name the owner's playlists page reads for its cover (TrackAction kind 1). */
    public String largePhoto;
    public String type;

    public OriginalRef(int id, String name, String type, String photo, String photo50) {
        Intrinsics.checkNotNullParameter(name, "name");
        this.id = id;
        this.name = name;
        this.type = type;
        this.photo = photo;
        this.largePhoto = photo;
        this.photo50 = photo50;
    }

    /** photo under the name the friend page sets (Kotlin property imageUrl). */
    public final String getImageUrl() {
        return photo;
    }

    public final void setImageUrl(String imageUrl) {
        this.photo = imageUrl;
        this.largePhoto = imageUrl;
    }

    /** id under the name the friend page sets (Kotlin property refId). */
    public final int getRefId() {
        return id;
    }

    public final void setRefId(int refId) {
        this.id = refId;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OriginalRef)) {
            return false;
        }
        OriginalRef originalRef = (OriginalRef) obj;
        // All five fields must match.
        return this.id == originalRef.id && Intrinsics.areEqual(this.name, originalRef.name) && Intrinsics.areEqual(this.type, originalRef.type) && Intrinsics.areEqual(this.photo, originalRef.photo) && Intrinsics.areEqual(this.photo50, originalRef.photo50);
    }

    public final int hashCode() {
        // photo50 contributes 0 when null and its own hashCode otherwise. name,
        // type and photo go through hashCombine.
        return (this.photo50 == null ? 0 : this.photo50.hashCode()) + NumberUtils.hashCombine(this.photo, NumberUtils.hashCombine(this.type, NumberUtils.hashCombine(this.name, this.id * 31, 31), 31), 31);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("OriginalRef(id=");
        sb.append(this.id);
        sb.append(", name=");
        sb.append(this.name);
        sb.append(", type=");
        sb.append(this.type);
        sb.append(", photo=");
        sb.append(this.photo);
        sb.append(", photo_50=");
        return NumberUtils.appendStringChar(sb, this.photo50, ')');
    }
}
