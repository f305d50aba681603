package app.ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.auth2.PlaylistsFragment;
import app.player.SlideWindow;
import app.startup.PlaySource;
import stubs.MusicApiServer;
import sylario.lkmp.AppRun;
import sylario.lkmp.Main;
import sylario.lkmp.SignedIn;

import static org.junit.Assert.assertTrue;

/** Catalog: the playlists route opens the music catalog (the server's tracks and playlists; an album opens with its tracks), the library's artists and genres. */
@RunWith(RobolectricTestRunner.class)
public class CatalogTest {
    /** Taps the button and waits until the page it opens shows the text. */
    static List<String> open(Main main, PlaylistsFragment screen, String button, String shows) throws Exception {
        screen.views.findView(button).performClick();
        AppRun.until(shows, () -> {
            SignedIn.layout(main);
            return SignedIn.page(main) != null && SignedIn.texts(((SlideWindow) SignedIn.page(main)).getView()).contains(shows);
        });
        return SignedIn.texts(((SlideWindow) SignedIn.page(main)).getView());
    }

    static void close(Main main) {
        ((SlideWindow) SignedIn.page(main)).animateOut();
        AppRun.idle();
    }

    @Test
    public void catalogArtistsAndGenres() throws Exception {
        Main main = SignedIn.start();
        main.selectRoute(PlaySource.USER_PLAYLIST);
        SignedIn.layout(main);
        PlaylistsFragment screen = (PlaylistsFragment) SignedIn.screen(main);

        List<String> catalog = open(main, screen, "pl_catalog",
                AppRun.api.playlists.get(AppRun.api.catalogPlaylists.get(0)).title);
        assertTrue(SignedIn.page(main) instanceof CatalogSectionsPage);
        // the tracks block is a horizontal grid of three rows: the first three show
        for (String key : AppRun.api.catalogTracks.subList(0, 3)) {
            assertTrue(catalog.contains(AppRun.api.tracks.get(key).title));
        }
        for (String key : AppRun.api.catalogPlaylists) {
            assertTrue(catalog.contains(AppRun.api.playlists.get(key).title));
        }
        // an album of the playlists block opens with its tracks
        MusicApiServer.Playlist album = null;
        for (String key : AppRun.api.catalogPlaylists) {
            if (AppRun.api.playlists.get(key).type == 1) album = AppRun.api.playlists.get(key);
        }
        MusicApiServer.Playlist shown = album;
        app.auth2.PlaylistsTest.tap(((SlideWindow) SignedIn.page(main)).getView(), album.title);
        AppRun.until("the album's tracks", () -> SignedIn.page(main) instanceof SingleTrackPage
                && ((SingleTrackPage) SignedIn.page(main)).track.queue.items.size() == shown.tracks.size());
        close(main);
        close(main);

        List<String> artists = open(main, screen, "pl_artists", "Артисты");
        for (String key : AppRun.api.audioLists.get(AppRun.api.userId)) {
            assertTrue(artists.contains(AppRun.api.tracks.get(key).artist));
        }
        close(main);

        open(main, screen, "pl_genres", "Жанры");
        assertTrue(SignedIn.page(main) instanceof PageController);
    }
}
