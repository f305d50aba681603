package app.download;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import api.VkApiClient;
import app.album.AudioCollection;
import app.album.AudioTrack2;
import app.album.Playlist;
import app.auth2.LikedScreen;
import app.auth2.OfflineTracksScreen;
import app.auth2.PlaylistsTest;
import app.auth2.PlaylistScreen;
import app.list.ActionRowHolder;
import app.list.TrackRowHolder;
import app.startup.PlaySource;
import app.ui.AddToPlaylistSheet;
import app.ui.CancellableDialog;
import app.ui.PlaylistEditPage;
import app.ui.SearchScreen;
import app.ui.SingleTrackPage;
import app.ui.TabClickListener;
import stubs.natives.ShadowLKMPlayer;
import sylario.lkmp.AppRun;
import sylario.lkmp.Main;
import sylario.lkmp.SignedIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Offline cache, signed in: the big player's "cache" button stores the playing track, the cache route's
 * playlists cache a whole playlist, and the offline route lists what is saved; a row is removed and
 * reordered there; started again without the API (offline mode), the app shows the saved library in
 * that order and plays from the files.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineCacheTest {

    public static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** An item of the open option menu, tapped. */
    static void menu(Main main, String text) {
        ((View) settings.SleepTimerTest.find(main.optionWindow.listContainer, TextView.class, text).getParent()).performClick();
        AppRun.idle();
    }

    /** The offline route's list, laid out, and the title and time of each of its rows. */
    static List<String> offlineRows(Main main) {
        main.playerContainer.viewHost.getView("route_offline_tracks").performClick();
        SignedIn.layout(main);
        RecyclerView list = (RecyclerView) ((OfflineTracksScreen) SignedIn.screen(main)).views.findView("list");
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TrackRowHolder row = (TrackRowHolder) list.getChildViewHolder(list.getChildAt(i));
            rows.add(((TextView) row.binder.findView("labelTitle")).getText() + " " + ((TextView) row.binder.findView("labelTime")).getText());
        }
        return rows;
    }

    /** The device's playlist (a row of the offline holder) with this title. */
    static AudioCollection onDevice(Main main, String title) {
        for (Object playlist : ((Playlist) main.dataCaches.offline).collections) {
            if (((AudioCollection) playlist).id > 0 && title.equals(((AudioCollection) playlist).title)) {
                return (AudioCollection) playlist;
            }
        }
        throw new AssertionError("no device playlist " + title);
    }

    static List<String> titles(AudioCollection playlist) {
        return ((List<Object>) playlist.queue.items).stream().map(t -> ((AudioTrack2) t).title).collect(Collectors.toList());
    }

    static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 20, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void cachedTracksAreListedEditedAndPlayedOffline() throws Exception {
        Main main = SignedIn.start();
        AudioCollection liked = (AudioCollection) main.dataCaches.liked;
        // a track of the user's playlist is cached first, from its row menu
        AudioTrack2 loud = (AudioTrack2) liked.queue.items.get(0);
        likedMenu(main, 0, "Кэшировать аудио");
        AppRun.until("the cached row", () -> loud.isDownloaded);
        AudioTrack2 track = (AudioTrack2) liked.queue.items.get(1);
        main.musicService.getPlaySession().play(track, liked);
        AppRun.until("playback", () -> main.musicService.playing);
        main.playerContainer.viewHost.getView("addToCache").performClick();
        File file = new File(new File(main.getFilesDir(), "audios"), "_vk_" + track.getPlaybackKey());
        AppRun.until("the cached file", file::isFile);
        AppRun.idle();
        assertTrue(track.isDownloaded);
        // a finished track shows its duration again, not the last percent
        assertEquals(Arrays.asList("Quiet Song 0:03", "Loud Song 0:03"), offlineRows(main));
        assertEquals(PlaySource.OFFLINE_TRACKS, main.currentRoute);

        // the cache route lists the user's playlists; one opens, and caching it whole (Exclusive, set here) saves its tracks
        main.playerContainer.viewHost.getView("route_user_cache").performClick();
        SignedIn.layout(main);
        PlaylistScreen cache = (PlaylistScreen) SignedIn.screen(main);
        RecyclerView playlists = (RecyclerView) cache.views.findView("list");
        ActionRowHolder road = (ActionRowHolder) playlists.getChildViewHolder(playlists.getChildAt(0));
        assertEquals("Road Songs", ((TextView) road.binder.findView("labelTitle")).getText().toString());
        ((VkApiClient) main.getAuthModule().client).counters.level = 2;
        road.binder.findView("options").performClick();
        AppRun.idle();
        menu(main, "Кэшировать весь плейлист");
        AudioCollection roadSongs = cache.getPlaylistAdapter().items.get(0);
        AppRun.until("the playlist cached", () -> main.cacheStore.activeRequests.isEmpty() && !roadSongs.queue.items.isEmpty() && roadSongs.queue.items.stream()
                .allMatch(t -> new File(file.getParentFile(), "_vk_" + ((AudioTrack2) t).getPlaybackKey()).isFile()));
        road.itemView.performClick();
        AppRun.idle();
        assertTrue(main.getOpenPopup() instanceof SingleTrackPage);
        assertTrue(shows(main.rootContent, "Morning Light"));
        ((SingleTrackPage) main.getOpenPopup()).animateOut();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        List<String> rows = offlineRows(main);
        assertEquals(Arrays.asList("Loud Song 0:03", "Morning Light 0:03", "Quiet Song 0:03"), rows.stream().sorted().collect(Collectors.toList()));
        // the track cached before is not loaded again ("Все" holds each track once): it goes into the playlist's copy on the device
        assertEquals(rows.size(), ((Playlist) main.dataCaches.offline).currentPlaylist().queue.items.size());
        assertEquals(Arrays.asList(loud.title), titles(onDevice(main, "Road Songs")));

        // remove the first row from the cache (its menu, then the confirming menu)
        RecyclerView list = (RecyclerView) ((OfflineTracksScreen) SignedIn.screen(main)).views.findView("list");
        TrackRowHolder removed = (TrackRowHolder) list.getChildViewHolder(list.getChildAt(0));
        File removedFile = new File(file.getParentFile(), "_vk_" + removed.track.getPlaybackKey());
        removed.binder.findView("btnOptions").performClick();
        AppRun.idle();
        menu(main, "Удалить из кэша");
        menu(main, "Удалить из кэша");
        assertFalse(removedFile.exists());
        assertEquals(rows.subList(1, 3), offlineRows(main));

        // drag the first row below the second
        View first = list.getChildAt(0);
        View second = list.getChildAt(1);
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                touch(list, MotionEvent.ACTION_DOWN, first.getTop() + 5);
                ((ItemTouchHelper) list.getItemDecorationAt(i)).startDrag(list.getChildViewHolder(first));
            }
        }
        for (int y = first.getTop() + 5; y <= second.getBottom() + 5; y += 10) {
            touch(list, MotionEvent.ACTION_MOVE, y);
            SignedIn.layout(main);
        }
        touch(list, MotionEvent.ACTION_UP, second.getBottom() + 5);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        List<String> reordered = Arrays.asList(rows.get(2), rows.get(1));
        assertEquals(reordered, offlineRows(main));
        AppRun.idle();

        // started again while the API can't be reached: offline mode, the saved library as it was left
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        System.setProperty("lkmp.vk_api_base_url", "http://127.0.0.1:" + closed + "/");
        try {
            Main offline = AppRun.start(false);
            AppRun.until("offline mode", () -> offline.offlineMode);
            assertEquals(reordered, offlineRows(offline));
            assertEquals(Arrays.asList(loud.title), titles(onDevice(offline, "Road Songs")));
            RecyclerView saved = (RecyclerView) ((OfflineTracksScreen) SignedIn.screen(offline)).views.findView("list");
            TrackRowHolder row = (TrackRowHolder) saved.getChildViewHolder(saved.getChildAt(0));
            row.binder.findView("btnPlayPauseCurrent").performClick();
            AppRun.idle();
            assertEquals(new File(file.getParentFile(), "_vk_" + row.track.getPlaybackKey()).getAbsolutePath(), ShadowLKMPlayer.currentUrl());
            // a saved track read back from the database is removed the same way
            ((TrackRowHolder) saved.getChildViewHolder(saved.getChildAt(1))).binder.findView("btnOptions").performClick();
            AppRun.idle();
            menu(offline, "Удалить из кэша");
            menu(offline, "Удалить из кэша");
            assertEquals(reordered.subList(0, 1), offlineRows(offline));
        } finally {
            AppRun.api.startAndPoint();
        }
    }

    /** The liked list's row at this position: its "…" menu, then the menu item. */
    static void likedMenu(Main main, int position, String item) {
        RecyclerView list = (RecyclerView) ((LikedScreen) SignedIn.screen(main)).views.findView("list");
        ((TrackRowHolder) list.findViewHolderForAdapterPosition(position)).binder.findView("btnOptions").performClick();
        AppRun.idle();
        menu(main, item);
    }

    /** The add-to-playlist sheet of the liked track at this position, and its rows' texts. */
    static AddToPlaylistSheet sheet(Main main, int position) {
        likedMenu(main, position, "Добавить в плейлист");
        return (AddToPlaylistSheet) ((CancellableDialog) ShadowDialog.getLatestDialog()).owner;
    }

    static List<String> rows(AddToPlaylistSheet sheet) {
        View decor = sheet.dialog.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        return SignedIn.texts(sheet.getList());
    }

    /** The playlist with this title, found by the search's playlists tab and opened. */
    static SingleTrackPage found(Main main, String title) {
        ((LikedScreen) SignedIn.screen(main)).views.findView("search").performClick();
        AppRun.idle();
        SearchScreen search = (SearchScreen) SignedIn.page(main);
        search.getSearchBox().setText(title);
        new TabClickListener(search, 1).onClick(null);
        SignedIn.layout(main);
        PlaylistsTest.tap(search.getResultList(), title);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        SignedIn.layout(main);
        return (SingleTrackPage) SignedIn.page(main);
    }

    @Test
    public void devicePlaylistsInTheSheet() throws Exception {
        Main main = SignedIn.start();
        AudioCollection liked = (AudioCollection) main.dataCaches.liked;
        likedMenu(main, 0, "Кэшировать аудио");
        likedMenu(main, 1, "Кэшировать аудио");
        AppRun.until("two cached tracks", () -> ((AudioTrack2) liked.queue.items.get(0)).isDownloaded && ((AudioTrack2) liked.queue.items.get(1)).isDownloaded);

        // a track cached in this session: "+" asks where; on the device a name is needed, then the playlist holds the track
        AddToPlaylistSheet sheet = sheet(main, 0);
        sheet.getCreate().performClick();
        AppRun.idle();
        PlaylistsTest.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "На устройстве");
        AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
        EditText field = (EditText) ((ViewGroup) shadowOf(name).getView()).getChildAt(0);
        name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Введите название плейлиста", String.valueOf(field.getError()));
        field.setText("Pocket Mix");
        name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        assertFalse(name.isShowing());
        assertTrue(rows(sheet).containsAll(Arrays.asList("Pocket Mix", "На устройстве · Треков: 1")));
        sheet.dialog.dismiss();

        // the second track's sheet lists it: a tap adds the track, a second tap removes it
        sheet = sheet(main, 1);
        PlaylistsTest.tap(sheet.getList(), "Pocket Mix");
        assertTrue(rows(sheet).contains("На устройстве · Треков: 2"));
        PlaylistsTest.tap(sheet.getList(), "Pocket Mix");
        assertTrue(rows(sheet).contains("На устройстве · Треков: 1"));
        sheet.dialog.dismiss();

        // started again: the playlist is read back from the database, and the sheet still edits it
        Main again = AppRun.start(false);
        AudioCollection likedAgain = (AudioCollection) again.dataCaches.liked;
        AppRun.until("the liked tracks", () -> !likedAgain.queue.items.isEmpty());
        SignedIn.layout(again);
        sheet = sheet(again, 1);
        assertTrue(rows(sheet).contains("На устройстве · Треков: 1"));
        PlaylistsTest.tap(sheet.getList(), "Pocket Mix");
        assertTrue(rows(sheet).contains("На устройстве · Треков: 2"));
        sheet.dialog.dismiss();

        // found by search, the playlist opens with its tracks; its menu edits it as a device playlist: a name is needed,
        // and the new name with a track removed (✕) is saved on the device
        SingleTrackPage page = found(again, "Pocket Mix");
        assertEquals(2, ((RecyclerView) page.getScreenViews().findView("audioList")).getChildCount());
        page.getScreenViews().findView("options").performClick();
        AppRun.idle();
        menu(again, "Редактировать плейлист");
        PlaylistEditPage edit = (PlaylistEditPage) SignedIn.page(again);
        SignedIn.layout(again);
        assertTrue(shows(edit.getView(), "Плейлист на устройстве"));
        EditText title = (EditText) edit.getViews().findView("playlistName");
        title.setText(" ");
        PlaylistsTest.tap(edit.getView(), "Сохранить");
        assertEquals("Введите название плейлиста", ShadowToast.getTextOfLatestToast());
        title.setText("Pocket Set");
        String kept = titles(page.track).get(1);
        PlaylistsTest.tap(edit.getView(), "✕");
        PlaylistsTest.tap(edit.getView(), "Сохранить");
        AppRun.until("the saved playlist", () -> "Pocket Set".equals(page.track.title));
        assertEquals(Arrays.asList(kept), titles(onDevice(again, "Pocket Set")));

        // started again, it opens as saved; a track leaves it ("remove from playlist") and stays cached
        Main third = AppRun.start(false);
        AppRun.until("the liked tracks", () -> !((AudioCollection) third.dataCaches.liked).queue.items.isEmpty());
        SignedIn.layout(third);
        SingleTrackPage saved = found(third, "Pocket Set");
        RecyclerView tracks = (RecyclerView) saved.getScreenViews().findView("audioList");
        assertEquals(1, tracks.getChildCount());
        TrackRowHolder row = (TrackRowHolder) tracks.getChildViewHolder(tracks.getChildAt(0));
        assertEquals(kept, row.track.title);
        row.binder.findView("btnOptions").performClick();
        AppRun.idle();
        menu(third, "Удалить из кэша");
        menu(third, "Удалить из плейлиста");
        assertEquals(0, saved.track.queue.items.size());
        assertTrue(new File(new File(third.getFilesDir(), "audios"), "_vk_" + row.track.getPlaybackKey()).isFile());
    }
}
