package app.auth2;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.album.AudioCollection;
import app.list.ActionRowHolder;
import app.list.TrackRowHolder;
import app.player.SlideWindow;
import app.startup.PlaySource;
import app.ui.PlaylistEditPage;
import app.ui.SearchScreen;
import app.ui.SingleTrackPage;
import app.ui.TabClickListener;
import stubs.MusicApiServer;
import sylario.lkmp.AppRun;
import sylario.lkmp.Main;
import sylario.lkmp.SignedIn;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Playlists: a track joins a playlist from its row's menu; the route lists the user's playlists by
 * tab; a tap opens one with its tracks and cover, which play; a new playlist is created; the
 * playlist menu edits (title, a track removed) and deletes an own playlist on the server, offers
 * unfollow for a followed one and follow for a foreign one found by search, which opens with its tracks.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistsTest {
    /** Taps the clickable view that holds the text, then runs the main looper. */
    public static void tap(View root, String text) {
        View view = settings.SleepTimerTest.find(root, TextView.class, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppRun.idle();
    }

    /** The texts of the options menu open now. */
    static List<String> menu(Main main) {
        return SignedIn.texts(main.optionWindow.listContainer);
    }

    /** The newest dialog, laid out so its lists bind rows. */
    static View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View decor = dialog.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        return decor;
    }

    /** Opens the menu of the server's playlist from its row's options button on the playlists route. */
    static List<String> options(Main main, PlaylistsFragment screen, MusicApiServer.Playlist playlist) {
        SignedIn.layout(main);
        for (int i = 0; i < screen.playlistAdapter.getItemCount(); i++) {
            AudioCollection p = screen.playlistAdapter.items.get(i);
            if (p.ownerId == playlist.ownerId && p.playlistId == playlist.id) {
                ((ActionRowHolder) screen.listView.findViewHolderForAdapterPosition(i)).binder.findView("options").performClick();
                AppRun.idle();
                return menu(main);
            }
        }
        throw new AssertionError("no row of " + playlist.title);
    }

    @Test
    public void playlists() throws Exception {
        AppRun.servers();
        MusicApiServer api = AppRun.api;
        MusicApiServer.Track first = api.tracks.get(api.catalogTracks.get(0));
        MusicApiServer.Track second = api.tracks.get(api.catalogTracks.get(1));
        MusicApiServer.Playlist zinc = api.addPlaylist(-200, "Zinc Collection", second);
        MusicApiServer.Playlist granite = api.addPlaylist(-200, "Granite Hits", first);
        MusicApiServer.Playlist followed = api.addPlaylist(api.userId, "Granite Hits");
        followed.followedFrom = granite.key();
        MusicApiServer.Playlist mine = api.addPlaylist(api.userId, "Velvet Set", first, second);
        Main main = SignedIn.start();

        // a liked track's "…" menu adds it to the playlist (the sheet lists the editable playlists)
        LikedScreen liked = (LikedScreen) SignedIn.screen(main);
        RecyclerView likedList = (RecyclerView) liked.views.findView("list");
        String likedKey = api.audioLists.get(api.userId).get(0);
        ((TrackRowHolder) likedList.findViewHolderForAdapterPosition(0)).binder.findView("btnOptions").performClick();
        AppRun.idle();
        tap(main.optionWindow.listContainer, "Добавить в плейлист");
        tap(dialog(), mine.title);
        AppRun.until("the track in the playlist on the server", () -> mine.tracks.contains(likedKey));
        // reopened, the sheet counts the added track once
        ((TrackRowHolder) likedList.findViewHolderForAdapterPosition(0)).binder.findView("btnOptions").performClick();
        AppRun.idle();
        tap(main.optionWindow.listContainer, "Добавить в плейлист");
        assertTrue(SignedIn.texts(dialog()).contains("VK · Треков: 3"));
        ShadowDialog.getLatestDialog().dismiss();
        AppRun.idle();

        main.selectRoute(PlaySource.USER_PLAYLIST);
        SignedIn.layout(main);
        PlaylistsFragment screen = (PlaylistsFragment) SignedIn.screen(main);
        screen.views.findView("sl3").performClick();
        SignedIn.layout(main);
        assertTrue(SignedIn.texts(screen.listView).contains(mine.title));

        // open it (the row after "my music"), its tracks and cover (https) load and play
        screen.listView.getChildAt(1).performClick();
        AppRun.idle();
        SingleTrackPage card = (SingleTrackPage) SignedIn.page(main);
        AppRun.until("the playlist's tracks", () -> card.track.queue.items.size() == mine.tracks.size());
        ImageView cover = (ImageView) card.getScreenViews().findView("imageAudioBig");
        // the skin's placeholder is a FilledBitmapDrawable; the served cover is a 32x32 PNG
        AppRun.until("the playlist's cover", () -> cover.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth() == 32);
        SignedIn.layout(main);
        card.getScreenViews().findView("playAll").performClick();
        AppRun.until("playback of the playlist", () -> main.musicService.playing
                && main.musicService.getPlaySession().currentPlaylist == card.track);
        // a slow swipe right from the left edge, 5 px a move, closes it
        SignedIn.layout(main);
        View window = card.getSlideView();
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 400, 0));
        for (int x = 15; x <= 300; x += 5) {
            window.dispatchTouchEvent(MotionEvent.obtain(0, x, MotionEvent.ACTION_MOVE, x, 400, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(0, 300, MotionEvent.ACTION_UP, 300, 400, 0));
        AppRun.idle();
        assertTrue(card.isClosing);

        // create one
        screen.views.findView("createPlaylist").performClick();
        AppRun.idle();
        PlaylistEditPage create = (PlaylistEditPage) SignedIn.page(main);
        ((EditText) create.getViews().findView("playlistName")).setText("Made Here");
        create.getViews().findView("finishCreate").performClick();
        AppRun.until("the new playlist on the server", () -> {
            for (String key : api.playlistLists.get(api.userId)) {
                if ("Made Here".equals(api.playlists.get(key).title)) return true;
            }
            return false;
        });
        if (SignedIn.page(main) == create) {
            create.animateOut();
            AppRun.idle();
        }

        // a followed playlist's menu offers unfollow, not edit or delete
        screen.views.findView("sl0").performClick();
        List<String> items = options(main, screen, followed);
        assertTrue(items.contains("Отписаться от плейлиста"));
        assertFalse(items.contains("Редактировать плейлист") || items.contains("Удалить плейлист"));

        // edit the own one: a new title and one track fewer are saved on the server
        assertTrue(options(main, screen, mine).contains("Удалить плейлист"));
        tap(main.optionWindow.listContainer, "Редактировать плейлист");
        PlaylistEditPage edit = (PlaylistEditPage) SignedIn.page(main);
        SignedIn.layout(main);
        ((EditText) edit.getViews().findView("playlistName")).setText("Velvet Night");
        String removed = mine.tracks.get(0);
        tap(edit.getView(), "✕");
        tap(edit.getView(), "Сохранить");
        AppRun.until("the edited playlist on the server", () -> "Velvet Night".equals(mine.title)
                && mine.tracks.size() == 2 && !mine.tracks.contains(removed));
        if (SignedIn.page(main) == edit) {
            edit.animateOut();
            AppRun.idle();
        }

        // delete it, after the confirmation
        options(main, screen, mine);
        tap(main.optionWindow.listContainer, "Удалить плейлист");
        tap(dialog(), "Удалить");
        AppRun.until("the playlist gone from the server", () -> !api.playlists.containsKey(mine.key()));

        // a foreign playlist found by search: its menu follows it, a tap opens it with its tracks
        main.selectRoute(PlaySource.USER_LIKED);
        SignedIn.layout(main);
        ((LikedScreen) SignedIn.screen(main)).views.findView("search").performClick();
        AppRun.idle();
        SearchScreen search = (SearchScreen) SignedIn.page(main);
        search.getSearchBox().setText("Zinc");
        new TabClickListener(search, 1).onClick(null);
        AppRun.until("the found playlist", () -> {
            ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
            SignedIn.layout(main);
            return SignedIn.texts(search.getResultList()).contains(zinc.title);
        });
        View row = search.getResultList().getChildAt(0);
        row.performLongClick();
        AppRun.idle();
        tap(main.optionWindow.listContainer, "Добавить плейлист");
        AppRun.until("the followed copy on the server", () -> {
            for (String key : api.playlistLists.get(api.userId)) {
                if (zinc.key().equals(api.playlists.get(key).followedFrom)) return true;
            }
            return false;
        });
        row.performClick();
        AppRun.idle();
        SingleTrackPage found = (SingleTrackPage) SignedIn.page(main);
        AppRun.until("the found playlist's tracks", () -> found.track.queue.items.size() == zinc.tracks.size());
        ((SlideWindow) found).animateOut();
    }
}
