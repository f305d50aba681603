/*
 * Mutable holder for track metadata such as titles, credits, dates, artwork and extras; every
 * field is public and starts null, and only artwork has update logic.
 */
package app.worker;

import android.net.Uri;
import android.os.Bundle;

import app.common.Util;

public final class MediaMetadata2 {

    public CharSequence title;
    public CharSequence artist;
    public CharSequence albumTitle;
    public CharSequence albumArtist;
    public CharSequence displayTitle;
    public CharSequence subtitleText;
    public CharSequence description;
    public CharSequence station;
    public byte[] artworkData;
    public Integer artworkPictureType;
    public Uri artworkUri;
    public Integer trackNumber;
    public Integer totalTrackCount;
    public Integer folderType;
    public Boolean isPlayable;
    public Boolean isBrowsable;
    public Integer year;
    public Integer month;
    public Integer day;
    public Integer releaseYear;
    public Integer releaseMonth;
    public Integer releaseDay;
    public CharSequence writer;
    public CharSequence composer;
    public CharSequence conductor;
    public Integer discNumber;
    public Integer totalDiscCount;
    public CharSequence genre;
    public CharSequence compilation;
    public Integer mediaType;
    public Bundle extras;

    public MediaMetadata2() {

    }

    public final void setArtwork(final byte[] bytes, final int pictureType) {
        // For example, stored type 3 with new type 0 keeps the old bytes, stored type 0 with new
        // type 3 replaces them, and with no stored data any artwork is accepted.
        if (this.artworkData != null) {
            Integer newType = pictureType;
            Integer frontCover = 3;
            // Keep existing front-cover artwork unless the new one is also a front cover
            if (!newType.equals(frontCover) && Util.areEqual(this.artworkPictureType, 3)) {
                return;
            }
        }

        // The array is cloned so later changes to the caller's bytes do not alter the stored
        // artwork; a null array throws NullPointerException here.
        this.artworkData = (byte[]) bytes.clone();
        this.artworkPictureType = pictureType;
    }
}
