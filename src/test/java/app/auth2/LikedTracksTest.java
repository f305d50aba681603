package app.auth2;


import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.album.AudioCollection;
import app.list.TrackRowHolder;
import app.playback.MediaPlaybackService;
import app.player.SlideWindow;
import app.ui.ArtistScreen;
import app.ui.SearchScreen;
import stubs.MusicApiServer;
import sylario.lkmp.AppRun;
import sylario.lkmp.Main;
import sylario.lkmp.SignedIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Liked tracks: the signed-in start lists the user's tracks; shuffle plays them, revert flips the order
 * and back (shuffled too); a row's menu opens similar tracks and the artist's page; search filters them.
 */
@RunWith(RobolectricTestRunner.class)
public class LikedTracksTest {

    /** Opens the "…" menu of the row that shows the track. */
    static void rowMenu(Main main, RecyclerView list, MusicApiServer.Track track) {
        SignedIn.layout(main);
        for (int i = 0; i < list.getChildCount(); i++) {
            TrackRowHolder holder = (TrackRowHolder) list.getChildViewHolder(list.getChildAt(i));
            if (holder.track.title.equals(track.title)) {
                holder.binder.findView("btnOptions").performClick();
                AppRun.idle();
                return;
            }
        }
        throw new AssertionError("no row of " + track.title);
    }

    /** Another original track of the same artist (the recommendations and the artist page list it). */
    static String sameArtistOther(MusicApiServer.Track track) {
        for (MusicApiServer.Track t : AppRun.api.tracks.values()) {
            if (t.ownerId < 0 && t.artist.equals(track.artist) && !t.title.equals(track.title)) {
                return t.title;
            }
        }
        throw new AssertionError();
    }

    @Test
    public void likedTracks() throws Exception {
        Main main = SignedIn.start();
        LikedScreen screen = (LikedScreen) SignedIn.screen(main);
        AudioCollection liked = (AudioCollection) main.dataCaches.liked;
        List<String> keys = AppRun.api.audioLists.get(AppRun.api.userId);
        assertEquals(keys.size(), liked.queue.items.size());
        RecyclerView list = (RecyclerView) screen.views.findView("list");
        List<String> shown = SignedIn.texts(list);
        for (String key : keys) {
            assertTrue(shown.contains(AppRun.api.tracks.get(key).title));
        }

        // revert: the list shows the tracks in reverse order, a second press restores it
        screen.views.findView("revert").performClick();
        assertTrue(liked.queue.reversed);
        assertSame(liked.queue.items.get(keys.size() - 1), liked.getAudio(0));
        screen.views.findView("revert").performClick();
        assertFalse(liked.queue.reversed);
        assertSame(liked.queue.items.get(0), liked.getAudio(0));

        // shuffle: the liked tracks play; revert still reverses while shuffled
        screen.views.findView("shuffle").performClick();
        MediaPlaybackService service = main.musicService;
        AppRun.until("playback of the liked tracks",
                () -> service.playing && service.getPlaySession().currentPlaylist == liked);
        screen.views.findView("revert").performClick();
        assertTrue(liked.queue.shuffled && liked.queue.reversed);

        // a row's "…" menu: similar tracks (the server's recommendations) and the artist's catalog page
        MusicApiServer.Track row = AppRun.api.tracks.get(keys.get(0));
        rowMenu(main, list, row);
        PlaylistsTest.tap(main.optionWindow.listContainer, "Найти похожие");
        SlideWindow similar = (SlideWindow) SignedIn.page(main);
        AppRun.until("the similar tracks", () -> {
            SignedIn.layout(main);
            List<String> texts = SignedIn.texts(similar.getView());
            return texts.contains("Похожие") && texts.contains(sameArtistOther(row));
        });
        similar.animateOut();
        AppRun.idle();
        rowMenu(main, list, row);
        PlaylistsTest.tap(main.optionWindow.listContainer, "Показать артиста");
        AppRun.until("the artist page", () -> {
            SignedIn.layout(main);
            return SignedIn.page(main) instanceof ArtistScreen
                    && SignedIn.texts(((SlideWindow) SignedIn.page(main)).getView()).contains(sameArtistOther(row));
        });
        ((SlideWindow) SignedIn.page(main)).animateOut();
        AppRun.idle();

        // search: the page filters the library by the words typed
        screen.views.findView("search").performClick();
        AppRun.idle();
        SearchScreen search = (SearchScreen) SignedIn.page(main);
        MusicApiServer.Track first = AppRun.api.tracks.get(keys.get(0));
        search.getSearchBox().setText(first.title);
        SignedIn.layout(main);
        List<String> found = SignedIn.texts(search.getResultList());
        assertTrue(found.contains(first.title));
        assertTrue(!found.contains(AppRun.api.tracks.get(keys.get(1)).title)
                || AppRun.api.tracks.get(keys.get(1)).title.contains(first.title));
    }
}
