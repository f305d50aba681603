/*
 * A fixed lookup table pairs short string keys with dotted string values, and it is filled once
 * when the class is first initialized. Values are grouped by prefix: "player.action", "player.io",
 * "player.label", "playlist.action", "playlist.label", "links", "state", "io", "element" and
 * "tile". A few values carry no prefix at all. Callers read the public static map directly, since
 * the class offers no methods. Several keys share one value, so the table runs one way only: key
 * to value.
 */
package app.skin;

import java.util.LinkedHashMap;

/**
 * The class is abstract and holds only static members, so it is never instantiated and serves only
 * as a holder for the map.
 */
public abstract class ActionIdMap {


    /**
     * LinkedHashMap keeps insertion order, so iteration follows the order of the put calls below.
     * Lookups are exact and case-sensitive, and get returns null for a key that was never put.
     * Each key appears once in the initializer, so no later put overwrites an earlier one.
     */
    public static final LinkedHashMap<String, String> viewActionMap = new LinkedHashMap<>();

    static {
        new LinkedHashMap<>();
        // First group: keys mapped to "player.action." values. The suffix does not always match
        // the key, for example "btnPlayPause" maps to "playPause" while "btnShowAllPlaylists"
        // keeps its full name.
        viewActionMap.put("btnShowLeftMenu", "player.action.showLeftMenu");
        viewActionMap.put("btnShowAllPlaylists", "player.action.btnShowAllPlaylists");
        viewActionMap.put("btnPlayPause", "player.action.playPause");
        viewActionMap.put("btnPlayPauseCurrent", "player.action.btnPlayPauseCurrent");
        // "btnPause" maps to the same value as "btnPlayPause". A reverse lookup from
        // "player.action.playPause" therefore finds two keys, and iteration order decides which
        // comes first.
        viewActionMap.put("btnPause", "player.action.playPause");
        viewActionMap.put("btnNext", "player.action.next");
        viewActionMap.put("btnPrev", "player.action.prev");
        viewActionMap.put("btnSelectPlaylist", "player.action.selectPlaylist");
        viewActionMap.put("btnRepeat", "player.action.repeat");
        viewActionMap.put("btnShuffle", "player.action.shuffle");
        viewActionMap.put("btnShufflePlaying", "player.action.shufflePlaying");
        viewActionMap.put("btnRevertSort", "player.action.revertSort");
        viewActionMap.put("bigPlayer", "player.action.bigPlayer");
        viewActionMap.put("btnShowSearchField", "player.action.btnShowSearchField");
        viewActionMap.put("btnOpenCustomEQ", "player.action.btnOpenCustomEQ");
        viewActionMap.put("btnOnOffLight", "player.action.btnOnOffLight");
        viewActionMap.put("addToFavorites", "player.action.addToFavorites");

        // These entries map a key to an identical value with no namespace prefix. Code that splits
        // values on dots gets a single segment for them.
        viewActionMap.put("checkbox", "checkbox");
        viewActionMap.put("selectorPlaylist", "selectorPlaylist");


        viewActionMap.put("finishCreate", "finishCreate");
        viewActionMap.put("btnRemoveItem", "btnRemoveItem");


        // Download and removal keys map into the "playlist.action." namespace.
        viewActionMap.put("btnDownload", "playlist.action.btnDownload");
        viewActionMap.put("btnDownloadPlaylist", "playlist.action.btnDownloadPlaylist");
        // The value's case differs from the key ("Mp3" becomes "mp3"), so values cannot be built
        // from keys by adding a prefix. They must be looked up.
        viewActionMap.put("btnDownloadMp3", "playlist.action.btnDownloadmp3");

        viewActionMap.put("btnRemove", "playlist.action.btnRemove");

        viewActionMap.put("btnAddToMain", "playlist.action.btnAddToMain");
        viewActionMap.put("btnShowMenu", "playlist.action.btnShowMenu");

        // "btnOptions" and "btnPlaylistOptions" (put later) share the value
        // "playlist.action.options".
        viewActionMap.put("btnOptions", "playlist.action.options");
        // The key "btnSetNextPlay" yields the suffix "btnNextPlay", another case where the key and
        // value names diverge.
        viewActionMap.put("btnSetNextPlay", "playlist.action.btnNextPlay");
        viewActionMap.put("btnPushPlaylist", "playlist.action.btnPushPlaylist");

        viewActionMap.put("btnTouchMoveItem", "playlist.action.btnTouchMoveItem");


        viewActionMap.put("btnShowBigPlayer", "player.action.btnShowBigPlayer");
        viewActionMap.put("btnHideBigPlayer", "player.action.btnHideBigPlayer");
        viewActionMap.put("btnShowCurrentPlaylist", "player.action.showCurrentPlaylist");
        viewActionMap.put("addToMain", "player.action.addToMain");
        viewActionMap.put("addToCache", "player.action.addToCache");


        // These keys map into the "player.io." namespace. Here too suffixes may differ from keys,
        // for example "showBigPlayer" becomes "isBigPlayer" and "trackPlaylist" becomes
        // "trackplaylist".
        viewActionMap.put("progress", "player.io.progress");
        viewActionMap.put("volume", "player.io.volume");
        viewActionMap.put("showBigPlayer", "player.io.isBigPlayer");
        viewActionMap.put("playlists", "player.io.playlists");
        viewActionMap.put("trackPlaylist", "player.io.trackplaylist");

        viewActionMap.put("albumList", "player.io.albumList");

        viewActionMap.put("findByCurrentArtist", "player.action.findByCurrentArtist");

        viewActionMap.put("bigAlbumImage", "player.io.bigAlbumImage");

        viewActionMap.put("smallAlbumImage", "player.io.smallAlbumImage");

        viewActionMap.put("isTrackPlaylist", "player.io.isTrackPlaylist");
        viewActionMap.put("isCurrentTrackPlaylist", "player.io.isCurrentTrackPlaylist");
        viewActionMap.put("currentPlaylist", "player.io.currentPlaylist");

        // These "io." values have no "player." segment, unlike the groups around them.
        viewActionMap.put("appBarLayout", "io.AppBarLayout");


        viewActionMap.put("blurAlbumImage", "io.blurAlbumImage");
        viewActionMap.put("blurLayout", "io.blurLayout");


        // Two layer keys map to three-segment values under "player.bigplayer" and
        // "player.smallplayer".
        viewActionMap.put("bigPlayerLayer", "player.bigplayer.layer");
        viewActionMap.put("smallPlayerLayer", "player.smallplayer.layer");


        viewActionMap.put("buttonAddAudio", "buttonAddAudio");

        // These keys map into the "player.label." namespace. Keys ending in "Current" lose that
        // word in the value, for example "labelArtistCurrent" becomes "player.label.artist".
        viewActionMap.put("customArtistTitle", "player.label.customArtistTitle");
        viewActionMap.put("currentOpenPlaylist", "player.label.currentOpenPlaylist");
        viewActionMap.put("labelArtistCurrent", "player.label.artist");
        viewActionMap.put("labelTitleCurrent", "player.label.title");
        viewActionMap.put("labelArtistTitle", "player.label.artistTitle");
        viewActionMap.put("labelNextArtist", "player.label.nextArtist");
        viewActionMap.put("labelNextTitle", "player.label.nextTitle");
        viewActionMap.put("labelPrevArtist", "player.label.prevArtist");
        viewActionMap.put("labelPrevTitle", "player.label.prevTitle");
        viewActionMap.put("labelTimeEndCurrent", "player.label.timeEnd");
        viewActionMap.put("labelTimeStartCurrent", "player.label.timeStart");
        viewActionMap.put("currentPlaylistName", "player.label.currentPlaylistName");
        viewActionMap.put("currentPlaylistPosLength", "player.label.currentPlaylistPosLength");


        // These "playlist.label." entries share suffixes such as "artist" and "title" with the
        // "player.label." group, so only the prefix tells them apart.
        viewActionMap.put("labelArtist", "playlist.label.artist");
        viewActionMap.put("labelTitle", "playlist.label.title");
        viewActionMap.put("labelAuthorName", "playlist.label.author_name");
        viewActionMap.put("labelInfoSize", "playlist.label.info_line_size");

        viewActionMap.put("btnPlaylistOptions", "playlist.action.options");

        viewActionMap.put("btnCreatePlaylist", "playlist.action.createPlaylist");

        // Keys with the "pod_" prefix map to "playlist.options.dialog." values. The key spelling
        // "pod_download_chache" is the exact string that must be looked up.
        viewActionMap.put("pod_download_chache", "playlist.options.dialog.download_cache");
        viewActionMap.put("pod_download_mp3", "playlist.options.dialog.download_mp3");
        viewActionMap.put("pod_edit", "playlist.options.dialog.edit");
        viewActionMap.put("pod_remove", "playlist.options.dialog.remove");


        // Keys with the "ped" prefix, plus "isPlaylistEmpty", map into "playlist.edit.dialog.".
        viewActionMap.put("pedName", "playlist.edit.dialog.name");
        viewActionMap.put("pedSave", "playlist.edit.dialog.save");
        viewActionMap.put("pedCheckBox", "playlist.edit.dialog.checkbox");
        viewActionMap.put("pedSelect", "playlist.edit.dialog.selectAudio");
        viewActionMap.put("isPlaylistEmpty", "playlist.edit.dialog.playlist_empty");


        viewActionMap.put("tlayout", "tlayout");
        viewActionMap.put("tileTrackScroll", "tile.track.scroll");


        viewActionMap.put("labelTime", "playlist.label.time");
        viewActionMap.put("labelIndex", "playlist.label.index");
        viewActionMap.put("labelSoundCount", "playlist.label.soundCount");
        viewActionMap.put("labelIsArtist", "playlist.label.isArtist");
        viewActionMap.put("labelIsCached", "playlist.label.isCached");
        viewActionMap.put("labelPlayPauseStatus", "playlist.label.playPauseStatus");
        viewActionMap.put("labelThumb", "playlist.label.thumb");

        viewActionMap.put("emptyView", "playlist.label.emptyView");

        viewActionMap.put("emptyViewTrackList", "playlist.label.emptyViewTrackList");


        viewActionMap.put("searchAllPlaylist", "playlist.all.searchPlaylist");


        viewActionMap.put("showSearchAllPlaylist", "playlist.all.btnShowSearchField");

        // This "links." entry sits apart from the main "links." block below but belongs to the
        // same namespace.
        viewActionMap.put("isShowSearchFieldPlaylistAll", "links.isShowSearchFieldPlaylistAll");

        viewActionMap.put("SwipeRevealLayout", "io.SwipeRevealLayout");


        viewActionMap.put("searchText", "playlist.label.searchText");


        // These three keys map into the "element." namespace.
        viewActionMap.put("imageArtistBig", "element.imageArtistBig");
        viewActionMap.put("imageAudioBig", "element.imageAudioBig");
        viewActionMap.put("imageAudioSmall", "element.imageAudioSmall");

        viewActionMap.put("playAudioState", "state.playPause");

        // The "links." block: every key here starts with "is", and the value repeats the key
        // unchanged after the prefix.
        viewActionMap.put("isShowSearchField", "links.isShowSearchField");
        viewActionMap.put("isAudioCanPushPlaylist", "links.isAudioCanPushPlaylist");
        viewActionMap.put("isShowBtnAddToMain", "links.isShowBtnAddToMain");
        viewActionMap.put("isShowBtnAddToCache", "links.isShowBtnAddToCache");
        viewActionMap.put("isShowBigPlayer", "links.isShowBigPlayer");
        viewActionMap.put("isShowArtistCard", "links.isShowArtistCard");
        viewActionMap.put("isDetectArtistCard", "links.isDetectArtistCard");
        viewActionMap.put("isAudioCached", "links.isAudioCached");
        viewActionMap.put("isAudioCanCached", "links.isAudioCanCached");
        viewActionMap.put("isShuffleEnabled", "links.isShuffleEnabled");
        viewActionMap.put("isRevertSortEnabled", "links.isRevertSortEnabled");

        viewActionMap.put("isThisAudioPlaying", "links.isThisAudioPlaying");
        viewActionMap.put("isCurrentAudioPlaying", "links.isCurrentAudioPlaying");
        viewActionMap.put("isSelectedAudioTrack", "links.isSelectedAudioTrack");
        viewActionMap.put("isAudioCanRemove", "links.isAudioCanRemove");
        viewActionMap.put("isAudioCanDownload", "links.isAudioCanDownload");
        viewActionMap.put("isAudioCanDownloadmp3", "links.isAudioCanDownloadmp3");
        viewActionMap.put("isAudioCanAddToMain", "links.isAudioCanAddToMain");
        viewActionMap.put("isPlaylistCanDownload", "links.isPlaylistCanDownload");
        viewActionMap.put("isAudioCanNextPlay", "links.isAudioCanNextPlay");
        viewActionMap.put("isSinglePlaylistCard", "links.isSinglePlaylistCard");
        viewActionMap.put("isCurrentPlaylistOpen", "links.isCurrentPlaylistOpen");


        // The final "state." block. Together with "playAudioState" above, these are all the
        // "state." values in the table.
        viewActionMap.put("currentAudioPlayState", "state.currentAudioPlayState");
        viewActionMap.put("shuffleOnOff", "state.shuffleOnOff");
        viewActionMap.put("shufflePlayingOnOff", "state.shufflePlayingOnOff");
        viewActionMap.put("repeatOnOff", "state.repeatOnOff");
        viewActionMap.put("revertSortOnOff", "state.revertSortOnOff");

    }

}
