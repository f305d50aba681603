package app.auth2;

import android.widget.EditText;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import app.startup.PlaySource;
import app.ui.PlaylistEditPage;
import app.ui.SingleTrackPage;
import stubs.MusicApiServer;
import sylario.lkmp.AppRun;
import sylario.lkmp.Main;
import sylario.lkmp.SignedIn;

import static org.junit.Assert.assertTrue;

/** Playlists: the route lists the user's playlists by tab; a tap opens one with its tracks, which play; a new playlist is created on the server. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistsTest {
    @Test
    public void playlists() throws Exception {
        Main main = SignedIn.start();
        main.selectRoute(PlaySource.USER_PLAYLIST);
        SignedIn.layout(main);
        PlaylistsFragment screen = (PlaylistsFragment) SignedIn.screen(main);
        MusicApiServer.Playlist mine = AppRun.api.playlists.get(AppRun.api.playlistLists.get(AppRun.api.userId).get(0));
        screen.views.findView("sl3").performClick();
        SignedIn.layout(main);
        assertTrue(SignedIn.texts(screen.listView).contains(mine.title));

        // open it (the row after "my music"), its tracks load and play
        screen.listView.getChildAt(1).performClick();
        AppRun.idle();
        SingleTrackPage card = (SingleTrackPage) SignedIn.page(main);
        AppRun.until("the playlist's tracks", () -> card.track.queue.items.size() == mine.tracks.size());
        SignedIn.layout(main);
        card.getScreenViews().findView("playAll").performClick();
        AppRun.until("playback of the playlist", () -> main.musicService.playing
                && main.musicService.getPlaySession().currentPlaylist == card.track);
        card.animateOut();
        AppRun.idle();

        // create one
        screen.views.findView("createPlaylist").performClick();
        AppRun.idle();
        PlaylistEditPage edit = (PlaylistEditPage) SignedIn.page(main);
        ((EditText) edit.getViews().findView("playlistName")).setText("Made Here");
        edit.getViews().findView("finishCreate").performClick();
        AppRun.until("the new playlist on the server", () -> {
            for (String key : AppRun.api.playlistLists.get(AppRun.api.userId)) {
                if ("Made Here".equals(AppRun.api.playlists.get(key).title)) return true;
            }
            return false;
        });
    }
}
