/*
 * Holds a lookup result and its elapsedRealtime expiry. The fields value and expiresAt duplicate
 * info and expires, and equality, hashing and the text form use only info and expires.
 */
package app.catalog2;

import kotlin.jvm.internal.Intrinsics;

// Результат поиска трека вместе с моментом, когда он устаревает.
public final class CacheEntry {

    public final RadioTrackInfo info;
    public final long expires;
    /** The same two values under the names ViewStateHelper.updateTitle reads. */
    public final RadioTrackInfo value;
    public final long expiresAt;

    public CacheEntry(RadioTrackInfo info, long expires) {
        this.info = info;
        this.expires = expires;
        this.value = info;
        this.expiresAt = expires;
    }

    @Override
    public final boolean equals(Object other) {
        boolean result;
        if (this != other) {
            // A null or non-CacheEntry argument is unequal, while the same reference skips the
            // checks and is equal.
            CacheEntry entry = other instanceof CacheEntry ? (CacheEntry) other : null;
            if (entry == null
                    || !Intrinsics.areEqual(this.info, entry.info)
                    || this.expires != entry.expires) {
                result = false;
                return result;
            }
        }

        result = true;
        return result;
    }

    @Override
    public final int hashCode() {
        RadioTrackInfo info = this.info;
        int infoHash = info == null ? 0 : info.hashCode();
        long expires = this.expires;
        // The usual long hash folds the high 32 bits into the low ones; e.g. a null info with
        // expires 5 gives 0 * 31 + (5 ^ 0) = 5.
        return infoHash * 31 + (int) (expires ^ expires >>> 32);
    }

    @Override
    public final String toString() {
        return "Cached(info=" + this.info + ", expires=" + this.expires + ")";
    }
}
