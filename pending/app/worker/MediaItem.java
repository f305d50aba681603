/*
 * Immutable value object that groups an id with its request, timing, track, playback-state and
 * link parts, all fixed in the constructor. Equality and hashing cover all six fields, so two
 * items built from equal parts compare equal and share a hash code.
 */
package app.worker;

import app.common.Util;

public final class MediaItem {

    public static final int DEFAULT_TYPE;

    public final String id;
    public final MediaRequest request;
    public final PositionInfo timing;
    public final TrackInfo tracks;
    public final DefaultPlaybackState playbackState;
    public final MediaLink link;

    static {
        DEFAULT_TYPE = 0;
        PlaybackState2 state2 = new PlaybackState2();
        new DefaultPlaybackState(state2);
        new PositionInfo(-9223372036854775807L, -9223372036854775807L, -9223372036854775807L, -3.4028235E38F, -3.4028235E38F);
        Integer.toString(0, 36);
        Integer.toString(1, 36);
        Integer.toString(2, 36);
        Integer.toString(3, 36);
        Integer.toString(4, 36);
    }

    public MediaItem(String id, DefaultPlaybackState playbackState, MediaRequest request, PositionInfo timing, TrackInfo tracks, MediaLink link) {
        this.id = id;
        this.request = request;
        this.timing = timing;
        this.tracks = tracks;
        this.playbackState = playbackState;
        this.link = link;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        } else if (o instanceof MediaItem) {
            // Five fields go through Util.areEqual, but playbackState is compared with its own
            // equals, so it must be non-null on this item.
            final MediaItem other = (MediaItem) o;
            String otherId = other.id;

            if (Util.areEqual(this.id, otherId) && this.playbackState.equals(other.playbackState) && Util.areEqual(this.request, other.request) && Util.areEqual(this.timing, other.timing) && Util.areEqual(this.tracks, other.tracks) && Util.areEqual(this.link, other.link)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public final int hashCode() {
        // Folds the fields in the order id, request, timing, playbackState, tracks, link, each
        // step adding the next hash and multiplying by 31: ((((id·31 + request)·31 + timing)·31 +
        // state)·31 + tracks)·31 + link. Only request may be null here, counting as 0; a null in
        // any other field throws NullPointerException.
        int hash = this.id.hashCode() * 31;
        MediaRequest request = this.request;
        hash = (hash + (request != null ? request.hashCode() : 0)) * 31;
        hash = (this.timing.hashCode() + hash) * 31;
        hash = (this.playbackState.hashCode() + hash) * 31;
        hash = (this.tracks.hashCode() + hash) * 31;
        return this.link.hashCode() + hash;
    }
}
