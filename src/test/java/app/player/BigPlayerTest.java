package app.player;

import android.media.AudioManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import app.album.AudioCollection;
import app.album.AudioTrack2;
import app.skin.SkinBinding;
import stubs.MusicApiServer;
import sylario.lkmp.AppRun;
import sylario.lkmp.Main;
import sylario.lkmp.SignedIn;
import sylario.lkmp.skinner.c.MSlider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Big player, signed in, on a (paused) liked track whose lyrics the API holds: it opens over the app; its
 * progress slider seeks; the lyrics open with their lines; the volume slider sets the music volume
 * and follows a change of it; its colour is the cover's; the current playlist opens.
 */
@RunWith(RobolectricTestRunner.class)
public class BigPlayerTest {

    static void tap(View view, float x) {
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    @Test
    public void bigPlayerSlidersLyricsAndColours() throws Exception {
        Main main = SignedIn.start();
        AudioCollection liked = (AudioCollection) main.dataCaches.liked;
        MusicApiServer.Track withLyrics = null;
        for (Object item : liked.queue.items) {
            for (MusicApiServer.Track t : AppRun.api.tracks.values()) {
                if (t.ownerId == AppRun.api.userId && t.title.equals(((AudioTrack2) item).title) && !t.lyrics.isEmpty()) {
                    withLyrics = t;
                    main.musicService.getPlaySession().play((AudioTrack2) item, liked);
                }
            }
        }
        AppRun.until("playback", () -> main.musicService.playing);
        SkinBinding player = main.playerContainer.viewHost;
        // paused, so that the short track does not end (and the next one come) meanwhile
        player.getView("player.action.playPause").performClick();
        AppRun.until("pause", () -> !main.musicService.getPlaySession().engineActive);

        player.getView("player.action.btnShowBigPlayer").performClick();
        SignedIn.layout(main);
        assertTrue(player.getView("bigPlayer").isShown());

        View progress = player.getView("player.io.progress");
        assertTrue(progress.getWidth() > 0);
        tap(progress, progress.getWidth() * 0.6f);
        AppRun.idle();
        int duration = main.musicService.getPlaySession().currentAudio.durationSeconds;
        assertEquals(Math.round(duration * 0.6f), main.musicService.getCurrentPosition());

        // the lyrics: their lines from the API fill the list over the cover
        player.getView("openAudioLyric").performClick();
        RecyclerView lines = (RecyclerView) player.getView("lyricsTextRecycler");
        AppRun.until("the lyrics", () -> lines.getAdapter().getItemCount() > 0);
        SignedIn.layout(main);
        assertTrue(lines.isShown());
        assertEquals(Arrays.asList(withLyrics.lyrics.split("\n")), SignedIn.texts(lines));

        // the volume slider sets the music stream; a change of the volume (keys) moves the slider
        MSlider volume = (MSlider) player.getView("player.io.volume");
        AudioManager audio = (AudioManager) main.getSystemService(android.content.Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        tap(volume, volume.getWidth() * 0.6f);
        AppRun.idle();
        assertEquals(Math.round(max * 0.6f), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);
        main.getContentResolver().notifyChange(Settings.System.CONTENT_URI, null);
        AppRun.idle();
        assertEquals(100, volume.getMCurrentProgress());

        // the colour comes from the cover (the native helper, lightness 41 by default) and tints the bars
        BigPlayerController controller = main.playerContainer;
        float[] hsl = new float[3];
        ColorUtils.colorToHSL(controller.currentColor, hsl);
        assertEquals(0.41f, hsl[2], 0.01f);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(controller.currentColor, main.getWindow().getStatusBarColor());

        // the current playlist opens in its sheet over the big player
        player.getView("player.action.currentPlaylist").performClick();
        AppRun.idle();
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }
}
