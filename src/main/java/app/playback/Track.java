/*
 * Immutable value holding what the media notification and session show: artist, title, optional
 * duration, notification texts and artwork. Equality and hash cover all six fields, so two tracks
 * match only when their artwork also compares equal. NotificationUpdater relies on that equality
 * to skip rewriting session metadata.
 */
package app.playback;

import android.graphics.Bitmap;

import app.worker.NumberUtils;

import kotlin.jvm.internal.Intrinsics;

public final class Track {
    public final String artist;
    public final String title;
    /**
     * The only nullable field; null means unknown, and NotificationUpdater then leaves duration
     * out of the metadata.
     */
    public final Long durationMs;
    public final String notificationTitle;
    public final String notificationText;
    public final Bitmap artwork;

    public Track(String artist, String title, Long l, String notificationTitle, String notificationText, Bitmap artwork) {
        Intrinsics.checkNotNullParameter(artist, "artist");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(notificationTitle, "notificationTitle");
        Intrinsics.checkNotNullParameter(notificationText, "notificationText");
        Intrinsics.checkNotNullParameter(artwork, "artwork");
        this.artist = artist;
        this.title = title;
        this.durationMs = l;
        this.notificationTitle = notificationTitle;
        this.notificationText = notificationText;
        this.artwork = artwork;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Track)) {
            return false;
        }
        Track track = (Track) obj;
        // areEqual treats two null durations as equal.
        return Intrinsics.areEqual(this.artist, track.artist) && Intrinsics.areEqual(this.title, track.title) && Intrinsics.areEqual(this.durationMs, track.durationMs) && Intrinsics.areEqual(this.notificationTitle, track.notificationTitle) && Intrinsics.areEqual(this.notificationText, track.notificationText) && Intrinsics.areEqual(this.artwork, track.artwork);
    }

    @Override
    public final int hashCode() {
        // Folds the fields in a fixed order, with a null durationMs adding 0 and the artwork hash
        // added last, so equal tracks hash alike.
        int hashCodeTitle = NumberUtils.hashWithSeed(this.title, this.artist.hashCode() * 31, 31);
        Long l = this.durationMs;
        return this.artwork.hashCode() + NumberUtils.hashWithSeed(this.notificationText, NumberUtils.hashWithSeed(this.notificationTitle, (hashCodeTitle + (l == null ? 0 : l.hashCode())) * 31, 31), 31);
    }

    @Override
    public final String toString() {
        return "Track(artist=" + this.artist + ", title=" + this.title + ", durationMs=" + this.durationMs + ", notificationTitle=" + this.notificationTitle + ", notificationText=" + this.notificationText + ", artwork=" + this.artwork + ")";
    }
}
