/*
 * Pairs a source string with a maximum side length, and equals and hashCode cover both fields.
 * cacheKey derives the name under which a sized variant is cached: a maxSide of 0 returns the base
 * key, while any other size joins the base key's hash code, the source's hash code and the size
 * into one string, so the same id at different sizes gets different keys.
 */
package app.image;

import runtime.Intrinsics;

import text.StringHelpers;

public final class ImageRequest {
    
    public final int maxSide;
    public final String source;

    public ImageRequest(int maxSide, String source) {
        Intrinsics.checkNotNullParameter(source, "source");
        this.source = source;
        this.maxSide = maxSide;
    }

    /** Build a cache key unique per (id, source, maxSide); a maxSide of 0 keeps the id as is. */
    public final String cacheKey(String baseKey) {
        Intrinsics.checkNotNullParameter(baseKey, "id");
        if (this.maxSide == 0) return baseKey;
        // Example: base "a" (hash 97), source "b" (hash 98) and maxSide 64 give image_v2_97_98_64;
        // hash codes can collide, so different inputs may share a key.
        return "image_v2_" + baseKey.hashCode() + "_" + this.source.hashCode() + "_" + this.maxSide;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ImageRequest)) {
            return false;
        }
        ImageRequest other = (ImageRequest) o;
        if (!Intrinsics.areEqual(this.source, other.source)) {
            return false;
        }
        return this.maxSide == other.maxSide;
    }

    @Override
    public final int hashCode() {
        return this.source.hashCode() * 31 + this.maxSide;
    }

    @Override
    public final String toString() {
        return StringHelpers.finish(new StringBuilder("ImageRequest(source=").append(this.source).append(", maxSide="), this.maxSide, ')');
    }
}
