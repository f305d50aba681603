/*
 * Holds one catalog built for the screen: its revision, the track list, a map of tracks by integer
 * id, the tag groups, two StationSearch values, and a second list of tag groups. Equality, hashing
 * and the string form are value-based over all seven fields, in declaration order. Two instances
 * built from the same data therefore compare equal even when they are distinct objects.
 */
package app.catalog2;

import app.album.AudioTrack2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public final class PreparedCatalog {
    public final String revision;
    public final ArrayList<AudioTrack2> audios;
    public final LinkedHashMap<Integer, AudioTrack2> byId;
    public final ArrayList<TagGroup> groups;
    public final StationSearch search;
    public final List<TagGroup> tags;
    public final StationSearch tagSearch;

    public PreparedCatalog(
            String revision,
            ArrayList<AudioTrack2> audios,
            LinkedHashMap<Integer, AudioTrack2> byId,
            ArrayList<TagGroup> groups,
            StationSearch search,
            List<TagGroup> tags,
            StationSearch tagSearch
    ) {
        this.revision = revision;
        this.audios = audios;
        this.byId = byId;
        this.groups = groups;
        this.search = search;
        this.tags = tags;
        this.tagSearch = tagSearch;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PreparedCatalog)) {
            return false;
        }
        PreparedCatalog prepared = (PreparedCatalog) other;
        return this.revision.equals(prepared.revision)
                && this.audios.equals(prepared.audios)
                && this.byId.equals(prepared.byId)
                && this.groups.equals(prepared.groups)
                && this.search.equals(prepared.search)
                && this.tags.equals(prepared.tags)
                && this.tagSearch.equals(prepared.tagSearch);
    }

    @Override
    public int hashCode() {
        // Chains all seven field hashes with the multiplier 31 and lets int overflow wrap. For
        // example, field hashes r and a start as (r*31 + a)*31, and so on through tagSearch.
        int result = this.revision.hashCode() * 31;
        result = (result + this.audios.hashCode()) * 31;
        result = (result + this.byId.hashCode()) * 31;
        result = (result + this.groups.hashCode()) * 31;
        result = (result + this.search.hashCode()) * 31;
        result = (result + this.tags.hashCode()) * 31;
        return result + this.tagSearch.hashCode();
    }

    @Override
    public String toString() {
        return "Prepared(revision=" + this.revision
                + ", audios=" + this.audios
                + ", byId=" + this.byId
                + ", groups=" + this.groups
                + ", search=" + this.search
                + ", tags=" + this.tags
                + ", tagSearch=" + this.tagSearch + ")";
    }
}
