package app.auth2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.playback.MediaPlaybackService;
import app.startup.PlaySource;
import sylario.lkmp.AppRun;
import sylario.lkmp.Main;
import sylario.lkmp.SignedIn;

/** My stream: play starts the user's mix (a VK_STREAM collection plays) and the page shows its track. */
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
        AppRun.until("the stream playing", () -> {
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            return service.playing && service.getPlaySession().currentPlaylist != null
                    && "VK_STREAM".equals(service.getPlaySession().currentPlaylist.codeName);
        });
        String title = service.getPlaySession().currentAudio.title;
        SignedIn.layout(main);
        org.junit.Assert.assertTrue(SignedIn.texts(screen.getView()).toString().contains(title));
    }
}
