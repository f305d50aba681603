/*
 * Signs in, opens search from the liked screen, types a query and polls until the result list
 * shows the expected title. A second query is then typed and the playlists tab is selected. The
 * shows helper advances the main looper 400 ms per poll, so delayed work after typing gets to run.
 * It then lays the screen out again and reads the list's texts.
 */
package app.ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.auth2.LikedScreen;
import sylario.lkmp.AppRun;
import sylario.lkmp.Main;
import sylario.lkmp.SignedIn;

/** Search: typed words find the server's tracks (audio.search) and, on the playlists tab, its playlists. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Each poll moves the clock on and re-lays out before reading texts, so results posted later
     * still appear in the list.
     */
    static void shows(Main main, SearchScreen search, String text) throws Exception {
        AppRun.until(text, () -> {
            ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
            SignedIn.layout(main);
            return SignedIn.texts(search.getResultList()).contains(text);
        });
    }

    @Test
    public void searchTracksAndPlaylists() throws Exception {
        Main main = SignedIn.start();
        ((LikedScreen) SignedIn.screen(main)).views.findView("search").performClick();
        AppRun.idle();
        SearchScreen search = (SearchScreen) SignedIn.page(main);
        search.getSearchBox().setText("Night");
        shows(main, search, "Night Drive");

        // The new text is set before the tab changes, so the playlists tab searches "Top".
        search.getSearchBox().setText("Top");
        // The listener is called directly with index 1, so no view is needed.
        new TabClickListener(search, 1).onClick(null); // the playlistsTab button
        shows(main, search, "Top Hits");
    }
}
