package app.auth2;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.album.AudioTrack2;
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
 * the settings load before any stream played and Apply steers the mix.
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
        String title = service.getPlaySession().currentAudio.title;
        SignedIn.layout(main);
        assertTrue(SignedIn.texts(screen.getView()).toString().contains(title));
    }

    /** Waits until the service plays the collection of that code name. */
    static void playing(MediaPlaybackService service, String codeName) throws Exception {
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
            SignedIn.layout(main);
            return SignedIn.texts(screen.getView()).contains("По одному варианту в каждой группе");
        });
        for (MusicApiServer.MixCategory c : AppRun.api.mixCategories.values()) {
            assertTrue(SignedIn.texts(screen.getView()).contains(c.title));
            assertTrue(SignedIn.texts(screen.getView()).containsAll(c.options.values()));
        }
        // one option per group: a second option in a group replaces the first
        tap(screen, "vibes", "1");
        tap(screen, "vibes", "2");
        tap(screen, "recognitions", "new");
        assertEquals(Collections.singleton("2"), screen.selectedOptions.get("vibes"));
        assertEquals(Collections.singleton("new"), screen.selectedOptions.get("recognitions"));
        View apply = screen.bindings.findView("applySettings");
        assertTrue(apply.isEnabled());
        apply.performClick();
        AppRun.until("the settings applied", () -> !screen.streamState.applying
                && screen.selectedOptions.equals(screen.streamState.settings.selectedMap()));
        // the mix request sent the choice, and the mix that plays follows it: calm tracks the user lacks
        assertEquals(Collections.singleton("2"), AppRun.api.mixCategories.get("vibes").selected);
        screen.bindings.findView("streamPlay").performClick();
        MediaPlaybackService service = main.musicService;
        playing(service, "VK_STREAM");
        for (Object item : service.getPlaySession().currentPlaylist.tracks.items) {
            MusicApiServer.Track t = original(((AudioTrack2) item).title);
            assertEquals(2, t.genreId);
            assertTrue(AppRun.api.tracks.values().stream().noneMatch(
                    own -> own.ownerId == AppRun.api.userId && t.key().equals(own.release)));
        }
    }

    private static void tap(StreamScreen screen, String category, String option) {
        for (Triple<String, String, app.skin.SkinBinding> row : screen.optionRows) {
            if (row.getFirst().equals(category) && row.getSecond().equals(option)) {
                row.getThird().findView("option").performClick();
            }
        }
    }

    private static MusicApiServer.Track original(String title) {
        return AppRun.api.tracks.values().stream().filter(t -> t.ownerId < 0 && t.title.equals(title)).findFirst().get();
    }
}
