/*
 * Predicate that answers Boolean.TRUE for an item with no usable id or with an id already recorded
 * in the shared seen set, and FALSE the first time a valid id appears. Mode 0 reads
 * AudioCollection items keyed by an (ownerId, playlistId) Pair2; every other mode reads
 * AudioTrack2 items keyed by idKey, and modes 1 and default behave the same. Because seen is
 * filled as a side effect, the outcome depends on the order in which items are checked.
 */
package app.music.browse;

import app.album.AudioCollection;
import app.album.AudioTrack2;
import app.common.Pair2;

import java.util.HashSet;

public final class DuplicateFilter implements JsonParserKit.ResultCallback {
    public final int mode;
    /**
     * Owned by the caller and grown on every first sighting, so reusing the set makes items from
     * earlier calls count as repeats.
     */
    public final HashSet seen;

    public DuplicateFilter(HashSet seen, int mode) {
        this.mode = mode;
        this.seen = seen;
    }

    @Override
    public final Object invoke(Object it) {
        switch (this.mode) {
            case 0:
            {
                boolean hasOne;
                boolean hasOne2;
                int localId;
                AudioCollection collection2 = (AudioCollection) it;
                KotlinPreconditions.Intrinsics.checkNotNullParam(collection2, "it");
                // Collections with playlistId 0 or below, or ownerId 0, answer true without
                // touching seen; owner -5 with playlist 12 gives the key (-5, 12), and a second
                // collection with that pair answers true.
                if (collection2.playlistId > 0 && (localId = collection2.ownerId) != 0) {
                    Integer num = Integer.valueOf(localId);
                    Integer num2 = Integer.valueOf(collection2.playlistId);
                    Pair2 pair = new Pair2(num, num2);
                    // HashSet.add returns false for a key that is already present, and that false
                    // becomes the true answer here.
                    if (this.seen.add(pair)) {
                        hasOne2 = false;
                    } else {
                        hasOne2 = true;
                    }
                    hasOne = hasOne2;
                } else {
                    hasOne = true;
                }
                Boolean bl = Boolean.valueOf(hasOne);
                return bl;
            }
            case 1:
            {
                boolean hasOne3;
                boolean hasOne4;
                AudioTrack2 track2 = (AudioTrack2) it;
                KotlinPreconditions.Intrinsics.checkNotNullParam(track2, "it");
                // mediaId and ownerId only gate validity, and the key is idKey, so two valid
                // tracks with the same idKey count as repeats even if their ids differ.
                if (track2.mediaId > 0 && track2.ownerId != 0) {
                    String str = track2.idKey;
                    if (this.seen.add(str)) {
                        hasOne4 = false;
                    } else {
                        hasOne4 = true;
                    }
                    hasOne3 = hasOne4;
                } else {
                    hasOne3 = true;
                }
                Boolean bl2 = Boolean.valueOf(hasOne3);
                return bl2;
            }
            default:
            {
                boolean hasOne5;
                boolean hasOne6;
                AudioTrack2 track3 = (AudioTrack2) it;
                KotlinPreconditions.Intrinsics.checkNotNullParam(track3, "it");
                if (track3.mediaId > 0 && track3.ownerId != 0) {
                    String str2 = track3.idKey;
                    if (this.seen.add(str2)) {
                        hasOne6 = false;
                    } else {
                        hasOne6 = true;
                    }
                    hasOne5 = hasOne6;
                } else {
                    hasOne5 = true;
                }
                Boolean bl3 = Boolean.valueOf(hasOne5);
                return bl3;
            }
        }
    }
}
