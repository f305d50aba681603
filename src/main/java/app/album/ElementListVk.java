/*
 * Describes one named list element with an id, two image URLs and a track source. It is a value
 * type whose equality, hash and text form cover all five fields.
 */
package app.album;

import kotlin.jvm.internal.Intrinsics;
import app.worker.NumberUtils;

public final class ElementListVk {
    public final long elementId;
    public final TrackSource elementType;
    public final String image200Url;
    public final String imageUrl;
    public final String name;

    /**
     * name and both image strings must be non-null. trackSource may be null, which hashCode and
     * toString both accept.
     */
    public ElementListVk(String name, long elementId, String image, String image200, TrackSource trackSource) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(image, "image");
        Intrinsics.checkNotNullParameter(image200, "image200");
        this.name = name;
        this.elementId = elementId;
        this.imageUrl = image;
        this.image200Url = image200;
        this.elementType = trackSource;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ElementListVk)) {
            return false;
        }
        ElementListVk elementListVk = (ElementListVk) obj;
        // elementId is compared as a long and elementType by reference; the other fields use
        // null-aware equality.
        return Intrinsics.areEqual(this.name, elementListVk.name) && this.elementId == elementListVk.elementId && Intrinsics.areEqual(this.imageUrl, elementListVk.imageUrl) && Intrinsics.areEqual(this.image200Url, elementListVk.image200Url) && this.elementType == elementListVk.elementType;
    }

    public final int hashCode() {
        long elementId = this.elementId;
        // The long id folds to an int by XOR of its high and low halves. For elementId
        // 0x0000000100000005 that is 1 ^ 5 = 4, which is added to name's hash times 31 before the
        // next multiply.
        int hashWithSeed = ((this.name.hashCode() * 31) + ((int) (elementId ^ (elementId >>> 32)))) * 31;
        // A null elementType contributes 0.
        return (this.elementType == null ? 0 : this.elementType.hashCode()) + NumberUtils.hashCombine(this.image200Url, NumberUtils.hashCombine(this.imageUrl, hashWithSeed, 31), 31);
    }

    public final String toString() {
        return "ElementListVk(name=" + this.name + ", id=" + this.elementId + ", image=" + this.imageUrl + ", image200=" + this.image200Url + ", type=" + this.elementType + ")";
    }
}
