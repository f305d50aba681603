/*
 * Zero-argument callback that carries out one playlist menu entry. The kind number fixed at
 * construction picks the entry, and it acts on the owning PlaylistMenu and the playlist it was
 * built for. Entries chain: confirm and option dialogs get a new PlaylistAction or an ActionLambda
 * as their callback, and downloadPlaylist gets another action as its second argument, so one tap
 * can pass through several instances. The kinds cover downloading, editing, playing, remote and
 * local deletion, clearing the whole cache and listing credits, and each returns Unit.
 */
package app.ui;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.v4.media.session.q_2;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.concurrent.ConcurrentHashMap;

import api.VkApiClient;
import app.actions.PlaylistMenuTask;
import app.album.AudioCollection;
import app.album.AudioTrack2;
import app.album.Playlist;
import app.audio.AudioController;
import app.auth.AuthFlow;
import app.download.AudioDownloader;
import app.format.HexFormatter;
import app.modules.TaskRunnable;
import app.observable.ObservableList;
import app.playback.MediaPlaybackService;
import app.playback.PlaybackController;
import app.render.AdapterBinding;
import app.util.ColorMath;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import sylario.lkmp.Main;
import sylario.lkmp.space.http.PostParams;

public final class PlaylistAction implements app.functions.LoadCallback {
    public final int kind;
    public final PlaylistMenu owner;
    public final AudioCollection playlist;

    public PlaylistAction(PlaylistMenu menu, AudioCollection p, int kind) {
        this.kind = kind;
        this.owner = menu;
        this.playlist = p;
    }

    @Override public final Object invoke() {
        switch (kind) {
            case 0: {
                PlaylistMenu menu = this.owner;
                AudioCollection p = this.playlist;
                Intrinsics.checkNotNullParameter(p, "p");
                // The second argument is a kind-2 instance, the play branch below, built through
                // the two-argument constructor.
                menu.downloadPlaylist(p, new PlaylistAction(p, menu));
                return Unit.INSTANCE;
            }
            case 1: {
                PlaylistMenu menu1 = this.owner;
                ViewGroup container = menu1.container;
                AudioCollection p1 = this.playlist;
                // PlaylistMenuTask kind 5, built with this menu and playlist, is handed to the
                // edit page as its callback.
                PlaylistMenuTask task = new PlaylistMenuTask(menu1, p1, 5);
                new PlaylistEditPage(container, p1, false, task).postOpen();
                return Unit.INSTANCE;
            }
            case 2: {
                AudioCollection p2 = this.playlist;
                // A null first track counts as an empty playlist and leads only to a toast.
                AudioTrack2 track = p2.getAudioSafe(0);
                PlaylistMenu menu2 = this.owner;
                if (track == null) {
                    menu2.app.showToast("В плейлисте нет треков");
                } else {
                    MediaPlaybackService svc = menu2.app.musicService;
                    // If no music service is bound, the tap does nothing.
                    if (svc != null) {
                        PlaybackController session = svc.getPlaySession();
                        // Checks the session's playlist by reference and its current audio with
                        // isSameTrack. If this playlist is already playing its first track, the
                        // session calls advance instead of starting the track again.
                        boolean sameTrack = session.currentPlaylist == p2;
                        sameTrack = sameTrack && session.currentAudio.isSameTrack(track);
                        if (sameTrack) {
                            session.advance();
                        } else {
                            session.play(track, p2);
                        }
                    }
                }
                return Unit.INSTANCE;
            }
            case 3: {
                PlaylistMenu menu3 = this.owner;
                AudioDownloader store = menu3.app.cacheStore;
                // Without a cache store the whole clear is skipped, including the loader and the
                // UI updates.
                boolean canClear = store != null;
                if (canClear) {
                    AdapterBinding loader = menu3.app.getUiLoader();
                    // The loading indicator is switched on before anything is deleted. The same
                    // loader is then handed to the background TaskRunnable.
                    loader.setLoading(true, true);
                    SQLiteOpenHelper helper = store.main.effectsSettings;
                    if (helper != null) {
                        // Both cache tables are emptied through the writable database, and the
                        // connection is closed before the background task starts.
                        SQLiteDatabase db = helper.getWritableDatabase();
                        db.delete("audios", null, null);
                        db.delete("playlists", null, null);
                        db.close();
                    }
                    // TaskRunnable kind 1 runs on its own thread with the store and loader. Right
                    // after it starts, the track-to-playlist map is emptied, so TrackAction's
                    // download loop no longer finds a playlist id for any track key.
                    new Thread(new TaskRunnable(store, loader, 1)).start();
                    ((ConcurrentHashMap) menu3.app.getAuthModule().trackToPlaylistMap).clear();
                    ObservableList paddedLogsHeaders = ((Playlist) menu3.app.dataCaches.library).playlists;
                    ArrayList allItems = paddedLogsHeaders.items;
                    // Matches are collected first and removed in a second loop, so the list is not
                    // changed while the for-each walks its items.
                    ArrayList cachedPlaylists = new ArrayList();
                    for (Object item : allItems) {
                        AudioCollection playlist = (AudioCollection) item;
                        // Only positive ids are removed. For example, playlists with ids 5 and 12
                        // leave the library, while ids 0 or -3 stay.
                        if (playlist.id > 0)
                            cachedPlaylists.add(item);
                    }
                    for (Object item : cachedPlaylists) {
                        AudioCollection playlist2 = (AudioCollection) item;
                        ObservableList.removeItem(paddedLogsHeaders, playlist2);
                    }
                    // The playlist this action was built for also loses its tracks, and then the
                    // menu's onUpdated callback fires.
                    this.playlist.clearAudios();
                    menu3.onUpdated.invoke();
                }
                return Unit.INSTANCE;
            }
            case 4: {
                PlaylistMenu menu4 = this.owner;
                q_2 session2 = menu4.getSession();
                AudioCollection p3 = this.playlist;
                session2.getClass();
                Intrinsics.checkNotNullParameter(p3, "p");
                app.functions.LoadCallback removed = menu4.onDeleted;
                Intrinsics.checkNotNullParameter(removed, "removed");
                boolean isCopy = q_2.u(p3);
                if (isCopy) {
                    kotlin.Pair key = q_2.Z(p3);
                    // The request goes out only when add returns true, meaning the key was not yet
                    // in the set. A repeated tap while the key is present sends no second call.
                    boolean added = ((LinkedHashSet) session2.g).add(key);
                    if (added) {
                        Integer ownerId = session2.M();
                        PostParams params = new PostParams();
                        String ownerIdStr = "owner_id";
                        params.set(ownerIdStr, p3.ownerId);
                        params.set("playlist_id", p3.playlistId);
                        Main lkhp = (Main) session2.f;
                        AuthFlow auth = lkhp.getAuthModule();
                        // Reply handling is left to PlaylistTrackCallback kind 2, which gets the
                        // session, the key, the playlist and the menu's onDeleted function.
                        PlaylistTrackCallback callback = new PlaylistTrackCallback(session2, key, ownerId, p3, removed, 2);
                        ((VkApiClient) auth.client).executeAsync("audio.deletePlaylist", params, callback);
                    }
                }
                return Unit.INSTANCE;
            }
            case 5: {
                this.owner.deletePlaylist(this.playlist, true);
                return Unit.INSTANCE;
            }
            case 6: {
                PlaylistMenu menu6 = this.owner;
                q_2 session3 = menu6.getSession();
                AudioCollection p4 = this.playlist;
                Function0 onUpdated = menu6.onUpdated;
                session3.a0(p4, onUpdated);
                return Unit.INSTANCE;
            }
            case 7: {
                PlaylistMenu menu7 = this.owner;
                AudioCollection p5 = this.playlist;
                // Same download call as kind 0, but the follow-up is a kind-1 instance, which
                // opens the edit page.
                menu7.downloadPlaylist(p5, new PlaylistAction(menu7, p5, 1));
                return Unit.INSTANCE;
            }
            case 8: {
                PlaylistMenu menu8 = this.owner;
                // A new AudioController is built on every tap, and the credit choices come from
                // the playlist's artists.
                AudioController audioController = new AudioController(menu8.app, menu8.container, new Engine(2));
                AudioCollection p6 = this.playlist;
                audioController.showCreditChoices(p6.artists, new HexFormatter(2));
                return Unit.INSTANCE;
            }
            case 9: {
                PlaylistMenu menu9 = this.owner;
                // A counter level of 2 or more allows whole-playlist downloads. At level 1 only
                // the upgrade dialog appears and nothing is downloaded.
                boolean exclusive = ((VkApiClient) menu9.app.getAuthModule().client).counters.level >= 2;
                if (!exclusive) {
                    Main appCtx = menu9.app;
                    Main.showUpgradeDialog(appCtx,
                        "Для скачивания всего плейлиста требуется уровень Exclusive");
                } else {
                    AudioCollection p7 = this.playlist;
                    // Passes TrackAction kind 0 with true. Kind 10 below does the same with false,
                    // and that flag reaches AudioDownloader.downloadPlaylist unchanged.
                    menu9.downloadPlaylist(p7, new TrackAction(p7, menu9, true));
                }
                return Unit.INSTANCE;
            }
            case 10: {
                PlaylistMenu menu10 = this.owner;
                boolean exclusive2 = ((VkApiClient) menu10.app.getAuthModule().client).counters.level >= 2;
                if (!exclusive2) {
                    Main appCtx2 = menu10.app;
                    Main.showUpgradeDialog(appCtx2,
                        "Для скачивания всего плейлиста требуется уровень Exclusive");
                } else {
                    AudioCollection p8 = this.playlist;
                    menu10.downloadPlaylist(p8, new TrackAction(p8, menu10, false));
                }
                return Unit.INSTANCE;
            }
            case 11: {
                AudioCollection p9 = this.playlist;
                StringBuilder sb = new StringBuilder("Удалить плейлист «");
                sb.append(p9.title);
                sb.append("» из VK?");
                String str = sb.toString();
                PlaylistMenu menu11 = this.owner;
                // The confirm button runs kind 4, the remote delete, and the prompt names the
                // playlist title.
                PlaylistAction cb = new PlaylistAction(menu11, p9, 4);
                ColorMath.showConfirmDialog(menu11.app, "Подтверждение", str, "Удалить", "Отмена", cb);
                return Unit.INSTANCE;
            }
            case 12: {
                PlaylistMenu menu12 = this.owner;
                Main appCtx3 = menu12.app;
                AudioCollection p10 = this.playlist;
                StringBuilder sb = new StringBuilder("Удалить «");
                sb.append(p10.title);
                sb.append("»?");
                String title = sb.toString();
                String[] options = new String[2];
                options[0] = "Удалить только плейлист";
                options[1] = "Удалить плейлист и аудиофайлы";
                // The option the user picks is handled by ActionLambda kind 1, built with this
                // menu and playlist.
                ActionLambda listener = new ActionLambda(menu12, p10, 1);
                ColorMath.showOptionsDialog(appCtx3, title, options, listener);
                return Unit.INSTANCE;
            }
            default: {
                AudioCollection p11 = this.playlist;
                PlaylistMenu menu13 = this.owner;
                // The default kind only asks for confirmation; the confirm button runs kind 3, the
                // full cache clear.
                PlaylistAction cb2 = new PlaylistAction(menu13, p11, 3);
                ColorMath.showConfirmDialog(menu13.app, "Подтверждение", "Удалить все кэшированные треки и офлайн-плейлисты?",
                    "Удалить", "Отмена", cb2);
                return Unit.INSTANCE;
            }
        }
    }

    /**
     * Shortcut constructor for kind 2, used by kind 0. It takes the playlist first, the reverse of
     * the main constructor's order.
     */
    public PlaylistAction(AudioCollection p, PlaylistMenu menu) {
        this.kind = 2;
        this.playlist = p;
        this.owner = menu;
    }
}
