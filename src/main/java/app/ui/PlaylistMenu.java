/*
 * Builds and runs the options menu for a playlist. buildMenu collects labelled MenuItems through
 * addItem, each wired to a PlaylistAction variant or a TrackAction, and shows them in the app's
 * option window. deletePlaylist and downloadPlaylist are shared steps those actions can call.
 * onDeleted runs at the end of a completed deletePlaylist.
 */
package app.ui;

import android.database.sqlite.SQLiteDatabase;
import android.support.v4.media.session.q_2;
import android.view.ViewGroup;

import app.actions.RefreshAction;
import app.album.AudioCollection;
import app.album.AudioTrack2;
import app.album.OriginalRef;
import app.album.Playlist;
import app.collections2.ListUtils;
import app.collections2.SetOperationsKt;
import app.download.AudioDownloader;
import app.equalizer.storage.CacheDatabase;
import app.settings.DispatchAdapter;
import app.layout2.ViewStateHelper;
import app.observable.ObservableList;
import app.playback.MediaPlaybackService;
import app.player.MenuItem;
import app.player.OverlayPanel;
import app.functions.LoadCallback;
import sylario.lkmp.Main;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ThreadPoolExecutor;

public final class PlaylistMenu {
    public final Main app;
    public final ViewGroup container;
    public final LoadCallback onUpdated;
    public final LoadCallback onDeleted;

    public PlaylistMenu(Main main, ViewGroup viewGroup, LoadCallback onUpdated, LoadCallback onDeleted) {
        this.app = main;
        this.container = viewGroup;
        this.onUpdated = onUpdated;
        this.onDeleted = onDeleted;
    }

    public static final void addItem(ArrayList arrayList, String str, LoadCallback loadCallback) {
        MenuItem menuItem = new MenuItem(str);
        // Wrapping the callback in CallbackAction variant 0 makes a tap run it. Items appear in
        // the order they are added.
        menuItem.action = new CallbackAction(loadCallback, 0);
        arrayList.add(menuItem);
    }

    /**
     * When z is true, every downloaded track of the playlist is removed before the row. If z is
     * true and there is no cacheStore, the method returns before touching the database, so nothing
     * is deleted and onDeleted is not called.
     */
    public final void deletePlaylist(AudioCollection audioCollection, boolean z) {
        CacheDatabase cacheDatabase = this.app.effectsSettings;
        if (cacheDatabase == null) {
            return;
        }
        if (z) {
            AudioDownloader audioDownloader = this.app.cacheStore;
            if (audioDownloader == null) {
                return;
            }
            for (AudioTrack2 audioTrack2 : (List<AudioTrack2>) ListUtils.toList(audioCollection.queue.getValues())) {
                ThreadPoolExecutor executor = AudioDownloader.executor;
                audioDownloader.deleteDownloaded(audioTrack2, audioCollection, false);
            }
        }
        int idInt = audioCollection.id;
        SQLiteDatabase writableDatabase = cacheDatabase.getWritableDatabase();
        // The row key is the numeric id as text, so id 12 deletes the row whose id is "12".
        writableDatabase.delete("playlists", "id = ?", new String[]{String.valueOf(idInt)});
        // The offline playlists are the offline slot of the user's music (as CacheDatabase reads them).
        AudioCollection playlist = ((Playlist) cacheDatabase.getAppState().offline).findPlaylist(idInt);
        // The in-memory offline list is updated only if it still holds the playlist; a missing
        // entry is not an error.
        if (playlist != null) {
            ObservableList.removeItem(((Playlist) cacheDatabase.getAppState().offline).items, playlist);
        }
        writableDatabase.close();
        this.onDeleted.invoke();
    }

    public final q_2 getSession() {
        return this.app.getAudioPlayer().playlistEditor;
    }

    public final void buildMenu(AudioCollection audioCollection) {
        final ArrayList arrayList = new ArrayList();
        addItem(arrayList, "Воспроизвести", new PlaylistAction(this, audioCollection, 0));
        // The subscribe item appears only when l(...) is true, and F(...) then picks between the
        // unsubscribe and add labels.
        if (getSession().l(audioCollection)) {
            addItem(arrayList, getSession().F(audioCollection) ? "Отписаться от плейлиста" : "Добавить плейлист", new PlaylistAction(this, audioCollection, 6));
        }
        if (q_2.x(audioCollection)) {
            addItem(arrayList, "Редактировать плейлист", new PlaylistAction(this, audioCollection, 7));
        }
        if (!audioCollection.artists.isEmpty()) {
            addItem(arrayList, "Перейти к музыканту", new PlaylistAction(this, audioCollection, 8));
        }
        OriginalRef originalRef = audioCollection.original.photo;
        // A link to the owner's other playlists is offered only for a nonzero owner id of type
        // page or profile. areEqual tells TrackAction which of the two it is.
        if (originalRef.id != 0 && SetOperationsKt.setOf(new String[]{"page", "profile"}).contains(originalRef.type)) {
            final boolean areEqual = Objects.equals(originalRef.type, "page");
            addItem(arrayList, "Другие плейлисты " + originalRef.name, new TrackAction(areEqual, originalRef, this));
        }
        // Download and cache items are only for collections with id 0 that are neither offline
        // albums nor the CACHE or PHONE collections. A playlist with id 5 gets the delete-cache
        // item below instead.
        if (audioCollection.id == 0 && !Objects.equals(audioCollection.albumType, "offline") && !SetOperationsKt.setOf(new String[]{"CACHE", "PHONE"}).contains(audioCollection.codeName)) {
            addItem(arrayList, "Скачать весь плейлист", new PlaylistAction(this, audioCollection, 9));
            addItem(arrayList, "Кэшировать весь плейлист", new PlaylistAction(this, audioCollection, 10));
        }
        if (q_2.u(audioCollection)) {
            addItem(arrayList, "Удалить плейлист", new PlaylistAction(this, audioCollection, 11));
        }
        if (audioCollection.id > 0) {
            addItem(arrayList, "Удалить кэш-плейлист", new PlaylistAction(this, audioCollection, 12));
        }
        if (Objects.equals(audioCollection.codeName, "CACHE")) {
            addItem(arrayList, "Очистить кэш", new PlaylistAction(this, audioCollection, 13));
        }
        OverlayPanel overlayPanel = this.app.optionWindow;
        // Without an option window, the built list is dropped and nothing is shown.
        if (overlayPanel != null) {
            overlayPanel.showList(arrayList);
            overlayPanel.show(false);
        }
    }

    public final void downloadPlaylist(AudioCollection audioCollection, LoadCallback loadCallback) {
        ViewStateHelper viewStateHelper;
        // A visible collection runs the callback at once. Otherwise it is first loaded through the
        // online session, which gets the callback wrapped in a DispatchAdapter.
        if (audioCollection.visible) {
            loadCallback.invoke();
            return;
        }
        MediaPlaybackService mediaPlaybackService = this.app.musicService;
        if (mediaPlaybackService != null) {
            viewStateHelper = mediaPlaybackService.getOnlineSession();
        } else {
            viewStateHelper = null;
        }
        // If the service or its online session is missing, the user gets a toast and loadCallback
        // never runs.
        if (viewStateHelper == null) {
            this.app.showToast("Сервис музыки ещё не готов");
        } else {
            viewStateHelper.loadPlaylist(audioCollection, false, new DispatchAdapter(this, loadCallback, 4));
        }
    }

    /** A menu with no follow-up after a change or a delete. */
    public PlaylistMenu(Main main, ViewGroup viewGroup) {
        this(main, viewGroup, new Engine(2), new Engine(2));
    }

    /** Opens the options menu of p (the playlist rows' selection handler). */
    public final void show(AudioCollection p) {
        buildMenu(p);
    }

    // bit 4 of flags swaps onUpdated for a default callback
    public PlaylistMenu(Main main, ViewGroup viewGroup, RefreshAction onUpdated, int flags) {
        // Only the value 4 bit is tested: flags 4 or 6 use the default, while flags 3 keeps
        // onUpdated. onDeleted is always the default.
        this(main, viewGroup, (flags & 4) != 0 ? new Engine(2) : onUpdated, new Engine(2));
    }
}
