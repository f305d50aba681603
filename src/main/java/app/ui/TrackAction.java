/*
 * Zero-argument callback with three jobs, each set by its own constructor. Kind 0 starts a
 * whole-playlist download from the menu, kind 1 opens the playlist view of a friend or group, and
 * kind 2 does the download work by queueing each track on the AudioDownloader. The target, item
 * and flag fields mean different things per kind, so each branch casts them to the types its
 * constructor stored. PlaylistAction kinds 9 and 10 build kind 0.
 */
package app.ui;

import kotlin.collections.CollectionsKt;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import app.album.AudioCollection;
import app.album.AudioTrack2;
import app.album.ElementListVk;
import app.album.OriginalRef;
import app.album.TrackSource;
import app.download.AudioDownloader;
import app.equalizer.storage.CacheDatabase;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import sylario.lkmp.Main;

public final class TrackAction implements app.functions.LoadCallback {
    public final int kind;
    public final Object target;
    public final Object item;
    public final boolean flag;

    /**
     * Kind 1: flag marks the reference as a group rather than a friend.
     */
    public TrackAction(boolean asGroup, OriginalRef info, PlaylistMenu menu) {
        this.kind = 1;
        this.flag = asGroup;
        this.item = info;
        this.target = menu;
    }

    /**
     * Kind 0: flag is passed unchanged to AudioDownloader.downloadPlaylist.
     */
    public TrackAction(AudioCollection p, PlaylistMenu menu, boolean pickItem) {
        this.kind = 0;
        this.item = p;
        this.target = menu;
        this.flag = pickItem;
    }

    /**
     * Kind 2: flag is read as wifi in the download loop and decides whether the cached-playlist
     * lookup runs.
     */
    public TrackAction(AudioDownloader store, AudioCollection p, boolean pickItem) {
        this.kind = 2;
        this.target = store;
        this.item = p;
        this.flag = pickItem;
    }

    @Override public final Object invoke() {
        AudioCollection p;
        ElementListVk friendEntry;
        switch (kind) {
            case 0: {
                p = (AudioCollection) item;
                PlaylistMenu menu = (PlaylistMenu) target;
                Collection tracks = p.queue.items;
                boolean isEmpty = tracks.isEmpty();
                // An empty queue only shows a toast. With no cache store, a non-empty playlist is
                // a silent no-op.
                if (isEmpty) {
                    menu.app.showToast("В плейлисте нет треков");
                } else {
                    boolean flag = this.flag;
                    AudioDownloader store = menu.app.cacheStore;
                    boolean canDownload = store != null;
                    if (canDownload) {
                        store.downloadPlaylist(p, flag);
                    }
                }
                return Unit.INSTANCE;
            }
            case 1: {
                OriginalRef entry = (OriginalRef) item;
                boolean isGroup = flag;
                // Groups are addressed by negative ids
                long entityId = isGroup ? -Math.abs((long) entry.id) : entry.id;
                String name = entry.name;
                String photo2 = entry.largePhoto;
                String cover = !M0.e_2.l0(photo2) ? photo2 : entry.photo;
                friendEntry = new ElementListVk(name, entityId, cover,
                    entry.photo, isGroup ? TrackSource.GROUP : TrackSource.FRIEND);
                PlaylistMenu menu2 = (PlaylistMenu) target;
                FriendPlaylistView frag = new FriendPlaylistView(menu2.app, menu2.container, friendEntry);
                frag.postOpen();
                return Unit.INSTANCE;
            }
            default: {
                AudioCollection p2 = (AudioCollection) item;
                boolean wifi = flag;
                AudioDownloader store2 = (AudioDownloader) target;
                // notifying stays true for the whole loop. It is reset on both the normal and the
                // exception path, each followed by publishProgress, so the flag is never left set
                // after this call.
                store2.notifying = true;
                Main lkhp = store2.main;
                try {
                    Collection allTracks = p2.queue.items;
                    // toList copies the queue, so the loop walks a snapshot rather than the live
                    // queue.
                    List reversed = CollectionsKt.toList(allTracks);
                    Iterator reversedIt = new M0.d_2(1, reversed).iterator();
                    while (reversedIt.hasNext()) {
                        Object data = reversedIt.next();
                        AudioTrack2 t = (AudioTrack2) data;
                        // Only when wifi is false: a track whose playback key already maps to a
                        // playlist id is saved as a playlist track in the cache database, if there
                        // is one, and is not downloaded.
                        if (!wifi) {
                            ConcurrentHashMap trackMap = (ConcurrentHashMap) lkhp.getAuthModule().trackToPlaylistMap;
                            String trackKey = t.getPlaybackKey();
                            Integer playlistId = (Integer) trackMap.get(trackKey);
                            if (playlistId != null) {
                                CacheDatabase cache = lkhp.effectsSettings;
                                if (cache != null) {
                                    cache.savePlaylistTrack(playlistId, p2.codeName, p2.title, p2);
                                }
                                continue;
                            }
                        }
                        // Restricted tracks are never queued; every other track is queued with the
                        // same wifi flag.
                        boolean skipRestricted = t.isRestricted;
                        if (!skipRestricted) {
                            store2.enqueue(t, p2, wifi);
                        }
                    }
                } catch (Throwable th) {
                    store2.notifying = false;
                    store2.publishProgress();
                    throw th;
                }
                store2.notifying = false;
                store2.publishProgress();
                return Unit.INSTANCE;
            }
        }
    }
}
