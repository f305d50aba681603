package app.player;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import app.album.AudioTrack2;
import app.playback.PlayTrackTest;
import app.skin.SkinBinding;
import sylario.lkmp.AppRun;
import sylario.lkmp.Main;
import sylario.lkmp.SignedIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Big player: it opens over the app; its progress slider seeks the playing track; the current playlist opens. */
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
    public void bigPlayerOpensAndItsSliderSeeks() throws Exception {
        AppRun.servers();
        ArrayList<AudioTrack2> tracks = PlayTrackTest.myTracks();
        Main main = PlayTrackTest.playFirst(tracks);
        SkinBinding player = main.playerContainer.viewHost;

        player.getView("player.action.btnShowBigPlayer").performClick();
        SignedIn.layout(main);
        View big = player.getView("bigPlayer");
        assertTrue(big.isShown());

        View progress = player.getView("player.io.progress");
        assertTrue(progress.getWidth() > 0);
        tap(progress, progress.getWidth() * 0.6f);
        AppRun.idle();
        int duration = main.musicService.getPlaySession().currentAudio.durationSeconds;
        assertEquals(Math.round(duration * 0.6f), main.musicService.getCurrentPosition());

        // the current playlist opens in its sheet over the big player
        player.getView("player.action.currentPlaylist").performClick();
        AppRun.idle();
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }
}
