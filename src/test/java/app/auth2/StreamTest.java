/*
 * Robolectric tests of the stream route for a signed-in user, run against the stub music API on
 * AppRun.api. Two tests tap "streamPlay" and use playing() to wait until the service plays the
 * VK_STREAM collection. settingsSteerTheMix first picks options and applies them, then checks that
 * every track played matches the choice. artistMixFromTheCatalog opens the catalog from the
 * playlists route and starts the collection VK_ARTIST_STREAM_ followed by the artist id. The
 * helpers click option rows by category and option, map a played title back to the stub's catalog
 * track, and find an artist-mix card in the page.
 */
package app.auth2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.album.AudioTrack2;
import app.player.SlideWindow;
import app.playback.MediaPlaybackService;
import app.startup.PlaySource;
import kotlin.Triple;
import stubs.MusicApiServer;
import sylario.lkmp.AppRun;
import sylario.lkmp.Main;
import sylario.lkmp.SignedIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * My stream: play starts the user's mix (a VK_STREAM collection plays) and the page shows its track;
 * the settings load before any stream played and Apply steers the mix; the catalog starts an artist mix.
 */
@RunWith(RobolectricTestRunner.class)
public class StreamTest {
    @Test
    public void myStream() throws Exception {
        Main main = SignedIn.start();
        main.selectRoute(PlaySource.USER_STREAM);
        SignedIn.layout(main);
        StreamScreen screen = (StreamScreen) SignedIn.screen(main);
        screen.bindings.findView("streamPlay").performClick();
        MediaPlaybackService service = main.musicService;
        playing(service, "VK_STREAM");
        // The title is read only after playing() has returned, so the session has a current audio.
        String title = service.getPlaySession().currentAudio.title;
        SignedIn.layout(main);
        // The page's texts are joined into one string, so a match inside a longer text also
        // passes.
        assertTrue(SignedIn.texts(screen.getView()).toString().contains(title));
    }

    /** Waits until the service plays the collection of that code name. */
    static void playing(MediaPlaybackService service, String codeName) throws Exception {
        // Each poll advances the main looper by 300 ms so queued work can run. currentPlaylist is
        // checked for null before its codeName is read.
        AppRun.until(codeName + " playing", () -> {
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            return service.playing && service.getPlaySession().currentPlaylist != null
                    && codeName.equals(service.getPlaySession().currentPlaylist.codeName);
        });
    }

    @Test
    public void settingsSteerTheMix() throws Exception {
        Main main = SignedIn.start();
        main.selectRoute(PlaySource.USER_STREAM);
        StreamScreen screen = (StreamScreen) SignedIn.screen(main);
        // before any stream played, the page shows the server's groups and options, ready to choose
        AppRun.until("the settings", () -> {
            // The layout is redone on every check so that newly bound settings views are counted.
            SignedIn.layout(main);
            return SignedIn.texts(screen.getView()).contains("По одному варианту в каждой группе");
        });
        // Every category's title and all of its option labels must be shown.
        for (MusicApiServer.MixCategory c : AppRun.api.mixCategories.values()) {
            assertTrue(SignedIn.texts(screen.getView()).contains(c.title));
            assertTrue(SignedIn.texts(screen.getView()).containsAll(c.options.values()));
        }
        // one option per group: a second option in a group replaces the first
        tap(screen, "vibes", "1");
        // Picking "2" after "1" in "vibes" leaves only {"2"}, which is asserted below.
        tap(screen, "vibes", "2");
        tap(screen, "recognitions", "new");
        assertEquals(Collections.singleton("2"), screen.selectedOptions.get("vibes"));
        assertEquals(Collections.singleton("new"), screen.selectedOptions.get("recognitions"));
        View apply = screen.bindings.findView("applySettings");
        assertTrue(apply.isEnabled());
        apply.performClick();
        // Applying is done when the screen's applying flag is false and its selection equals the
        // map saved in streamState.
        AppRun.until("the settings applied", () -> !screen.streamState.applying
                && screen.selectedOptions.equals(screen.streamState.settings.selectedMap()));
        // the mix request sent the choice, and the mix that plays follows it: calm tracks the user lacks
        assertEquals(Collections.singleton("2"), AppRun.api.mixCategories.get("vibes").selected);
        screen.bindings.findView("streamPlay").performClick();
        MediaPlaybackService service = main.musicService;
        playing(service, "VK_STREAM");
        // Each mix track must trace back to a catalog track with genreId 2 that has no own copy of
        // the user's whose release is that track's key.
        for (Object item : service.getPlaySession().currentPlaylist.tracks.items) {
            MusicApiServer.Track t = original(((AudioTrack2) item).title);
            assertEquals(2, t.genreId);
            assertTrue(AppRun.api.tracks.values().stream().noneMatch(
                    own -> own.ownerId == AppRun.api.userId && t.key().equals(own.release)));
        }
    }

    @Test
    public void artistMixFromTheCatalog() throws Exception {
        Main main = SignedIn.start();
        main.selectRoute(PlaySource.USER_PLAYLIST);
        SignedIn.layout(main);
        ((PlaylistsFragment) SignedIn.screen(main)).views.findView("pl_catalog").performClick();
        // The stub's artist stored under the key "1002".
        MusicApiServer.Artist artist = AppRun.api.artists.get("1002");
        // Polls until a page is open and holds a card with the artist's name and the mix label.
        AppRun.until("the artist mix card", () -> {
            SignedIn.layout(main);
            return SignedIn.page(main) != null && card(((SlideWindow) SignedIn.page(main)).getView(), artist.name) != null;
        });
        card(((SlideWindow) SignedIn.page(main)).getView(), artist.name).performClick();
        MediaPlaybackService service = main.musicService;
        playing(service, "VK_ARTIST_STREAM_" + artist.id);
        for (Object item : service.getPlaySession().currentPlaylist.tracks.items) {
            assertEquals(artist.name, ((AudioTrack2) item).artist);
        }
    }

    private static void tap(StreamScreen screen, String category, String option) {
        // Each row is a triple of category, option and skin binding; every matching row gets its
        // "option" view clicked.
        for (Triple<String, String, app.skin.SkinBinding> row : screen.optionRows) {
            if (row.getFirst().equals(category) && row.getSecond().equals(option)) {
                row.getThird().findView("option").performClick();
            }
        }
    }

    private static MusicApiServer.Track original(String title) {
        // Picks the first stub track with a negative ownerId and that title; get() throws when
        // none matches.
        return AppRun.api.tracks.values().stream().filter(t -> t.ownerId < 0 && t.title.equals(title)).findFirst().get();
    }

    /** The list row (a card of the artist mix block) that shows the title and "Микс артиста", or null. */
    private static View card(View view, String title) {
        // For a TextView showing the title, the code climbs to the ancestor whose parent is a
        // RecyclerView, or to the topmost view. That ancestor counts as a card only if it has a
        // parent and its texts include the mix label.
        if (view instanceof TextView && title.equals(((TextView) view).getText().toString())) {
            View row = view;
            while (row.getParent() instanceof View && !(row.getParent() instanceof RecyclerView)) {
                row = (View) row.getParent();
            }
            return row.getParent() != null && SignedIn.texts(row).contains("Микс артиста") ? row : null;
        }
        // The loop condition is false for a non-ViewGroup, so a leaf that is not a matching
        // TextView returns null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = card(((ViewGroup) view).getChildAt(i), title);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
