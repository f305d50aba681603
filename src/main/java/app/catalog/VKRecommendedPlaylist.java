/*
 * Immutable record of one recommended playlist with four int attributes, a title, two
 * AudioCollection references (playlist and fullPlaylist) and an OriginalRef profile. equals
 * compares every field, the ints by value and the objects null-safely. hashCode combines the
 * fields in the same order with multiplier 31, and toString prints them all, labelling ownerId as
 * owner_id.
 */
package app.catalog;

import kotlin.jvm.internal.Intrinsics;
import app.album.AudioCollection;
import app.album.OriginalRef;
import app.worker.NumberUtils;

public final class VKRecommendedPlaylist {
    public final int color;
    public final int percentage;
    public final int id;
    public final int ownerId;
    public final String title;
    public final AudioCollection playlist;
    public final AudioCollection fullPlaylist;
    public final OriginalRef profile;

    public VKRecommendedPlaylist(int color, int percentage, int id, int ownerId,
                                 String title, AudioCollection playlist,
                                 AudioCollection fullPlaylist, OriginalRef profile) {
        this.color = color;
        this.percentage = percentage;
        this.id = id;
        this.ownerId = ownerId;
        this.title = title;
        this.playlist = playlist;
        this.fullPlaylist = fullPlaylist;
        this.profile = profile;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VKRecommendedPlaylist)) {
            return false;
        }
        VKRecommendedPlaylist other = (VKRecommendedPlaylist) obj;
        return this.color == other.color
                && this.percentage == other.percentage
                && this.id == other.id
                && this.ownerId == other.ownerId
                && Intrinsics.areEqual(this.title, other.title)
                && Intrinsics.areEqual(this.playlist, other.playlist)
                && Intrinsics.areEqual(this.fullPlaylist, other.fullPlaylist)
                && Intrinsics.areEqual(this.profile, other.profile);
    }

    public int hashCode() {
        // The four ints form a 31-based polynomial before the title is mixed in. Example: color 1,
        // percentage 2, id 3 and ownerId 4 give ((1*31+2)*31+3)*31+4 = 31810, then 31810*31 =
        // 986110.
        int result = (((this.color * 31 + this.percentage) * 31 + this.id) * 31 + this.ownerId) * 31;
        int withTitle = NumberUtils.addHashCode(this.title, result, 31);
        // playlist, fullPlaylist and profile are dereferenced directly, so hashCode needs all
        // three non-null even though equals accepts null. Each sum is multiplied by 31 before the
        // next field is added, except after the last.
        int withPlaylist = (this.playlist.hashCode() + withTitle) * 31;
        int withFullPlaylist = (this.fullPlaylist.hashCode() + withPlaylist) * 31;
        return this.profile.hashCode() + withFullPlaylist;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("VKRecommendedPlaylist(color=");
        sb.append(this.color);
        sb.append(", percentage=");
        sb.append(this.percentage);
        sb.append(", id=");
        sb.append(this.id);
        sb.append(", owner_id=");
        sb.append(this.ownerId);
        sb.append(", title=");
        sb.append(this.title);
        sb.append(", playlist=");
        sb.append(this.playlist);
        sb.append(", fullPlaylist=");
        sb.append(this.fullPlaylist);
        sb.append(", profile=");
        sb.append(this.profile);
        sb.append(')');
        return sb.toString();
    }
}
