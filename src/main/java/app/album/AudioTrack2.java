package app.album;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import kotlin.jvm.internal.Intrinsics;
import app.db.AppUtilsKt;
import M0.e_2;
import kotlin.text.StringsKt;
import app.catalog2.RadioTrackInfo;

/**
 * key is rebuilt as "ownerId_aid" by buildSearchKey. Code that changes ownerId or aid must call
 * buildSearchKey again, or key stays stale.
 */
public final class AudioTrack2 implements app.tracks.AudioTrack, app.tracks.ModuleAccessKey {
    public String adTitle;
    public VAlbum album;
    public String artist;
    public ArrayList<Artist> artists;
    /** content_restricted: no playlist, cache or download actions. */
    public boolean isRestricted;
    public int checkError;
    public Integer localId;
    public RadioTrackInfo metadata;
    /** Genre id (the API's genre_id), written to the cache's genre_id column. */
    public int attributes;
    public boolean saved;
    public boolean selected;
    public String subtitle;
    /** The duration as shown (m:ss), "-:-" until known; radio rows show "". */
    public String durationText;
    public String title;
    public boolean valid;
    public boolean marked;
    public boolean checked;
    public String originalKey;
    public String releaseAudioId;
    public String key;
    public final String adDelim;
    public String trackCode;
    public String url;
    public String accessKey;
    /** Lower-case artist and title without spaces, matched by the list filters. */
    public String searchKey;
    public int audioId;
    public int audioIdInPlaylist;
    public int duration;
    public int aid;
    public int ownerId;
    public int sort;
    /** key, aid and duration under the names other callers read; buildSearchKey keeps them equal. */
    public String idKey = "";
    public int mediaId;
    public int durationSeconds;
    /** In the user's "my music" (the API's like flag). */
    public boolean isFavorite;
    /** Playable although the url is empty (a cached copy exists). */
    public boolean isPlayable;
    public boolean isDownloaded;
    /** Key of the artwork bitmap loaded for it; cleared with subtitle and metadata. */
    public String extra = "";
    /** Looked-up details of the current title; cleared when the title changes. */
    public Object details;
    /** Download percent while a download runs (UiRunnable kind 2); -1 when none. */
    public int progress = -1;

    static {
        Intrinsics.checkNotNullExpressionValue(Pattern.compile(" "), "compile(...)");
    }

    /**
     * Ends with buildSearchKey, so key, searchKey and durationText come from these arguments.
     */
    public AudioTrack2(final String artist, final String title, final int aid, final int ownerId, final int duration, final VAlbum album, final int sort, final int attributes, final boolean saved, final boolean valid, final String trackCode, final String url, final String accessKey, final boolean selected, final boolean restricted) {
        Intrinsics.checkNotNullParameter(artist, "artist");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(trackCode, "track_code");
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(accessKey, "access_key");
        // The three constructors set the same defaults; keep the lists aligned.
        this.releaseAudioId = "";
        this.subtitle = "";
        this.adTitle = "";
        this.key = "";
        this.artist = "";
        this.title = "";
        this.adDelim = " ";
        this.trackCode = "";
        this.url = "";
        this.accessKey = "";
        this.artists = new ArrayList<>();
        this.durationText = "-:-";
        this.searchKey = "";
        this.artist = artist;
        this.title = title;
        this.url = url;
        this.aid = aid;
        this.ownerId = ownerId;
        this.duration = duration;
        this.album = album;
        this.sort = sort;
        this.attributes = attributes;
        this.saved = saved;
        this.valid = valid;
        this.trackCode = trackCode;
        this.accessKey = accessKey;
        this.selected = selected;
        this.isRestricted = restricted;
        buildSearchKey();
    }

    /**
     * originalKey, once set, wins over key. copyWithOwner sets it for selected tracks.
     */
    public final String getPlaybackKey() {
        String originalKey = this.originalKey;
        return originalKey == null ? this.key : originalKey;
    }

    public final String getArtistName() {
        // Tracks without a localId always return the plain artist field.
        boolean hasLocalId = hasLocalId();
        String artist = this.artist;
        if (!hasLocalId) {
            return artist;
        }
        RadioTrackInfo radioTrackInfo = this.metadata;
        if (radioTrackInfo != null && radioTrackInfo.artist != null) {
            return radioTrackInfo.artist;
        }
        // With a subtitle present, the stored title takes the artist's place.
        if (!e_2.l0(this.subtitle)) {
            return this.title;
        }
        return artist;
    }

    public final String getTitleText() {
        // Mirrors getArtistName: localId tracks prefer metadata, then choose between subtitle and
        // title.
        boolean hasLocalId = hasLocalId();
        String title = this.title;
        if (!hasLocalId) {
            return title;
        }
        RadioTrackInfo radioTrackInfo = this.metadata;
        if (radioTrackInfo != null && radioTrackInfo.title != null) {
            return radioTrackInfo.title;
        }
        String subtitle = this.subtitle;
        return e_2.l0(subtitle) ? title : subtitle;
    }

    public final String getReleaseKey() {
        String releaseAudioId = this.releaseAudioId;
        // Falls back to key when the e_2.l0 check holds for releaseAudioId.
        return e_2.l0(releaseAudioId) ? this.key : releaseAudioId;
    }

    /** The release key as the module access check names the track. */
    public final String getId() {
        return getReleaseKey();
    }

    /** isRestricted under the name the track menu reads. */
    public final boolean getRestricted() {
        return isRestricted;
    }

    /** In the offline cache (the track menu offers removal instead of caching). */
    public final boolean getCached() {
        return isDownloaded;
    }

    /** The artist line as one string, for tracks without an artists list. */
    public final String getArtistLine() {
        return artist;
    }

    /** The track's id in its owner's audio (aid): a playlist save sends "owner_trackId", the player keys covers by it. */
    public final int getTrackId() {
        return aid;
    }

    /** Radio stations carry a local id (see getArtistName). */
    public final boolean isRadio() {
        return hasLocalId();
    }

    /** The now-playing info of a radio track. */
    public final RadioTrackInfo getRadioInfo() {
        return metadata;
    }

    /** The artwork of the song now playing on a radio track, null without one. */
    public final String getRadioCoverUrl() {
        return metadata == null ? null : metadata.artworkUrl;
    }

    /** On the device: a local file or a downloaded copy. */
    public final boolean isLocal() {
        return isDownloaded || isLocalFile();
    }

    /** A local file, whose cover is the picture embedded in it (a download's cover is cached by key). */
    public final boolean hasLocalCover() {
        return isLocalFile();
    }

    public final String getLocalPath() {
        return url;
    }

    /** Key of the cached cover of a downloaded copy (the image loader adds the "_vk_" prefix). */
    public final String cacheKey() {
        return getPlaybackKey();
    }

    /** The download percent the rows show ("42%"). */
    public final int getTrackNumber() {
        return progress;
    }

    /** Queued for download but not started: shows "0%". */
    public final boolean isSelected() {
        return progress == 0;
    }

    /** The album thumbnail under the name the download task saves. */
    public final String getThumbUrl() {
        return getAlbumThumb();
    }

    public final String getAlbumThumb() {
        VAlbum vAlbum = this.album;
        if (vAlbum == null) {
            // A track without an album gives "" rather than null.
            return "";
        }
        String thumb = vAlbum.smThumb;
        Intrinsics.checkNotNull(thumb);
        return thumb;
    }

    public final void buildSearchKey() {
        String artist = this.artist;
        String title = this.title;
        // Only the ' ' character is dropped, not other whitespace. For example, "Foo Bar" and
        // "Baz" give "foobarbaz".
        StringBuilder builder = new StringBuilder(title.length() + artist.length());
        for (int i = 0; i < artist.length(); i++) {
            char ch = artist.charAt(i);
            if (ch != ' ') {
                builder.append(Character.toLowerCase(ch));
            }
        }
        for (int i = 0; i < title.length(); i++) {
            char ch = title.charAt(i);
            if (ch != ' ') {
                builder.append(Character.toLowerCase(ch));
            }
        }
        this.searchKey = builder.toString();
        // For example, ownerId -5 and aid 7 give "-5_7". This overwrites any key set earlier,
        // including a hash key.
        this.key = new StringBuilder(24).append(this.ownerId).append('_').append(this.aid).toString();
        this.idKey = this.key;
        this.mediaId = this.aid;
        this.durationSeconds = this.duration;
        this.durationText = AppUtilsKt.formatDuration(this.duration);
    }

    public final boolean isLocalFile() {
        // A track with a localId never counts as a local file, whatever its url.
        if (!hasLocalId()) {
            String url = this.url;
            if (StringsKt.startsWith(url, "/", false) || StringsKt.startsWith(url, "file://", false) || StringsKt.startsWith(url, "content://", false)) {
                return true;
            }
        }
        return false;
    }

    public final boolean hasLocalId() {
        return this.localId != null;
    }

    public final boolean isSameTrack(AudioTrack2 other) {
        // An empty key never matches another instance. A null other is only a match when it is the
        // same reference.
        return this == other || this.key.length() > 0 && Intrinsics.areEqual(this.key, other != null ? other.key : null);
    }

    public final boolean matchesId(String ownerAudioId, String releaseId) {
        Intrinsics.checkNotNullParameter(ownerAudioId, "ownerAudioId");
        Intrinsics.checkNotNullParameter(releaseId, "releaseId");
        // releaseId is only checked when e_2.l0 is false for it; ownerAudioId is always checked.
        return Intrinsics.areEqual(this.key, ownerAudioId) || Intrinsics.areEqual(getReleaseKey(), ownerAudioId)
                || !e_2.l0(releaseId) && (releaseId.equals(this.key) || releaseId.equals(getReleaseKey()));
    }

    public final AudioTrack2 copy() {
        // The constructor rebuilds key from ownerId and aid. The artists list, album and metadata
        // are shared by reference, not duplicated.
        AudioTrack2 copy = new AudioTrack2(this.artist, this.title, this.aid, this.ownerId, this.duration, this.album, this.sort, this.attributes, this.saved, this.valid, this.trackCode, this.url, this.accessKey, this.selected, this.isRestricted);
        copy.artists = this.artists;
        copy.audioId = this.audioId;
        copy.originalKey = this.originalKey;
        copy.releaseAudioId = this.releaseAudioId;
        copy.localId = this.localId;
        copy.subtitle = this.subtitle;
        copy.metadata = this.metadata;
        copy.adTitle = this.adTitle;
        // Local tracks keep their own key, such as a hash key, instead of the rebuilt one.
        if (hasLocalId() || isLocalFile()) {
            copy.key = this.key;
            copy.idKey = this.key;
        }
        // marked, checkError and audioIdInPlaylist are not copied and fall back to defaults.
        copy.checked = this.checked;
        return copy;
    }

    public final AudioTrack2 copyWithOwner(int ownerId, int aid) {
        AudioTrack2 copy = copy();
        // Selected tracks keep their previous key, so getPlaybackKey still returns it after the
        // ids change.
        if (copy.selected) {
            copy.originalKey = getPlaybackKey();
        }
        copy.ownerId = ownerId;
        copy.aid = aid;
        // Rebuilds key from the new ids.
        copy.buildSearchKey();
        return copy;
    }

    /** copyWithOwner under the name the library callbacks use. */
    public final AudioTrack2 copyWithIds(int ownerId, int aid) {
        return copyWithOwner(ownerId, aid);
    }

    /** matchesId under the name the library callbacks use. */
    public final boolean matchesIds(String ownerAudioId, String releaseId) {
        return matchesId(ownerAudioId, releaseId);
    }

    public AudioTrack2(Cursor cursor, boolean fromPlaylist) {
        this.releaseAudioId = "";
        this.subtitle = "";
        this.adTitle = "";
        this.key = "";
        this.artist = "";
        this.title = "";
        this.adDelim = " ";
        this.trackCode = "";
        this.url = "";
        this.accessKey = "";
        this.artists = new ArrayList<>();
        this.durationText = "-:-";
        this.searchKey = "";
        // Playlist rows carry the id in "audio_id"; other rows use "id".
        this.audioId = AppUtilsKt.getInt(cursor, fromPlaylist ? "audio_id" : "id");
        if (fromPlaylist) {
            this.audioIdInPlaylist = AppUtilsKt.getInt(cursor, "audio_id_in_playlist");
        }
        this.artist = AppUtilsKt.getString(cursor, "artist");
        this.title = AppUtilsKt.getString(cursor, "title");
        this.duration = AppUtilsKt.getInt(cursor, "duration");
        this.aid = AppUtilsKt.getInt(cursor, "mid");
        this.ownerId = AppUtilsKt.getInt(cursor, "owner_id");
        this.releaseAudioId = AppUtilsKt.getString(cursor, "release_audio_id");
        this.accessKey = AppUtilsKt.getString(cursor, "access_key");
        this.trackCode = AppUtilsKt.getString(cursor, "track_code");
        // Cursor-built tracks are always selected, cached, and playable from their cached copy.
        // valid and isRestricted keep their false defaults.
        this.selected = true;
        this.isDownloaded = true;
        this.isPlayable = true;
        this.sort = AppUtilsKt.getInt(cursor, "sort");
        if (AppUtilsKt.getString(cursor, "art_id").length() > 0) {
            // Artist columns hold parallel lists joined by a separator.
            List ids = e_2.t0(AppUtilsKt.getString(cursor, "art_id"), new String[]{"#&00;"});
            List names = e_2.t0(AppUtilsKt.getString(cursor, "art_name"), new String[]{"#&00;"});
            List domains = e_2.t0(AppUtilsKt.getString(cursor, "art_domain"), new String[]{"#&00;"});
            // The ids list sets the count, so the names and domains lists need at least as many
            // entries or get() throws.
            int size = ids.size();
            for (int i = 0; i < size; i++) {
                this.artists.add(new Artist((String) ids.get(i), (String) names.get(i), (String) domains.get(i)));
            }
        }
        // key comes from the "owner_id" and "mid" columns.
        buildSearchKey();
    }

    public AudioTrack2(String artist, String title, String hash, String url, boolean selected) {
        Intrinsics.checkNotNullParameter(hash, "hash");
        Intrinsics.checkNotNullParameter(url, "url");
        this.releaseAudioId = "";
        this.subtitle = "";
        this.adTitle = "";
        this.key = "";
        this.artist = "";
        this.title = "";
        this.adDelim = " ";
        this.trackCode = "";
        this.url = "";
        this.accessKey = "";
        this.artists = new ArrayList<>();
        this.durationText = "-:-";
        this.searchKey = "";
        this.artist = artist;
        this.title = title;
        this.url = url;
        // buildSearchKey is not called, so the hash stays the key, searchKey stays "" and durationText stays
        // "-:-". ownerId and aid stay 0.
        this.key = hash;
        this.idKey = hash;
        this.selected = selected;
    }
}
