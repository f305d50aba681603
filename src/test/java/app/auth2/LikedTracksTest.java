package app.auth2;


import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.album.AudioCollection;
import app.playback.MediaPlaybackService;
import app.ui.SearchScreen;
import stubs.MusicApiServer;
import sylario.lkmp.AppRun;
import sylario.lkmp.Main;
import sylario.lkmp.SignedIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Liked tracks: the signed-in start lists the user's tracks; shuffle plays them, revert flips the order; search filters them. */
@RunWith(RobolectricTestRunner.class)
public class LikedTracksTest {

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

        // revert: the list shows the tracks in reverse order
        screen.views.findView("revert").performClick();
        assertTrue(liked.queue.reversed);
        assertSame(liked.queue.items.get(keys.size() - 1), liked.getAudio(0));

        // shuffle: the liked tracks play
        screen.views.findView("shuffle").performClick();
        MediaPlaybackService service = main.musicService;
        AppRun.until("playback of the liked tracks",
                () -> service.playing && service.getPlaySession().currentPlaylist == liked);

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
