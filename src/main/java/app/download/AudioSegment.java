/*
 * Holds one segment's byte buffer together with how many of its leading bytes are valid.
 */
package app.download;

import kotlin.jvm.internal.Intrinsics;
import java.util.Arrays;

public final class AudioSegment {
    public final byte[] bytes;
    public final int size;

    public AudioSegment(final byte[] bytes, final int size) {
        this.bytes = bytes;
        this.size = size;
    }

    @Override
    public final boolean equals(final Object x) {
        if (this == x) {
            return true;
        }
        if (!(x instanceof AudioSegment)) {
            return false;
        }
        final AudioSegment other = (AudioSegment) x;
        // Array equals is identity, so two segments match only when they share one array object;
        // hashCode hashes the array's contents, so such segments still hash alike.
        return Intrinsics.areEqual(this.bytes, other.bytes)
                && this.size == other.size;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(this.bytes) * 31 + this.size;
    }

    @Override
    public final String toString() {
        return "AudioSegment(bytes="
                + Arrays.toString(this.bytes)
                + ", size="
                + this.size
                + ")";
    }
}
