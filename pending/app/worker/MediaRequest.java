/*
 * Value object for a request's Uri, stream keys and DRM-init list, compared and hashed over those
 * three fields. The constructor also walks drmInitData, building one SubtitleEntry per element
 * into a growable array that it hands to ImmutableList.asImmutableList.
 */
package app.worker;

import android.net.Uri;

import app.collect.CollectPreconditions;
import app.collect.CollectionBuilder;
import app.collect.ImmutableList;
import app.common.Util;
import app.welritia.util.LkmpUtils;

import java.util.Arrays;
import java.util.List;

public final class MediaRequest {

    public final Uri uri;
    public final List streamKeys;
    public final ImmutableList drmInitData;

    public MediaRequest(Uri uri, LkmpUtils lkmpUtils, List streamKeys, ImmutableList drmInitData) {
        // drmInitData must be non-null because its size is read below; uri and streamKeys are
        // stored as given.
        this.uri = uri;
        this.streamKeys = streamKeys;
        this.drmInitData = drmInitData;

        // The array starts with room for four entries; the fixed capacity 4 always passes the
        // non-negative check.
        CollectPreconditions.checkNonnegative(4, "initialCapacity");
        Object[] entries = new Object[4];

        // Builds one new entry per element; the resulting list is discarded
        int index = 0;
        int count = 0;
        while (index < drmInitData.size()) {
            SubtitleEntry entry = new SubtitleEntry();
            int newCount = count + 1;
            // Grows only when the next slot would fall past the end: with capacity 4, the fifth
            // element (newCount 5) makes CollectionBuilder.expandedCapacity pick a larger length,
            // and Arrays.copyOf keeps the filled slots.
            if (entries.length < newCount) {
                entries = Arrays.copyOf(entries, CollectionBuilder.expandedCapacity(entries.length, newCount));
            }

            entries[count] = entry;
            index++;
            count = newCount;
        }

        ImmutableList.asImmutableList(count, entries);
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        } else if (o instanceof MediaRequest) {
            // This request's uri, streamKeys and drmInitData are compared with their own equals,
            // so they must be non-null; a null uri on the other request simply makes the result
            // false.
            final MediaRequest other = (MediaRequest) o;
            Uri otherUri = other.uri;
            if (this.uri.equals(otherUri) && Util.areEqual(null, null) && this.streamKeys.equals(other.streamKeys) && this.drmInitData.equals(other.drmInitData)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public final int hashCode() {
        // 923521 is 31⁴ and 961 is 31², so the result expands to uriHash·31⁷ + streamKeysHash·31³
        // + drmInitDataHash·31.
        int hash = this.uri.hashCode() * 923521;
        hash = (this.streamKeys.hashCode() + hash) * 961;
        return (this.drmInitData.hashCode() + hash) * 31;
    }
}
