package app.playback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import app.album.AudioTrack2;
import stubs.natives.ShadowLKMPlayer;
import sylario.lkmp.AppRun;
import sylario.lkmp.Main;

import static org.junit.Assert.assertEquals;

/** Play next: a track put in the "Play next" queue plays after the current one, then the list goes on where it was. */
@RunWith(RobolectricTestRunner.class)
public class PlayNextQueueTest {
    @Test
    public void queuedTrackPlaysNextThenTheListResumes() throws Exception {
        AppRun.servers();
        ArrayList<AudioTrack2> tracks = PlayTrackTest.myTracks();
        Main main = PlayTrackTest.playFirst(tracks);
        PlaybackController session = main.musicService.getPlaySession();

        session.addToNext(tracks.get(2)); // the track menu's "play next" (PlayerEventsListener)
        main.playerContainer.viewHost.getView("player.action.next").performClick();
        AppRun.idle();
        assertEquals(tracks.get(2).title, session.currentAudio.title);
        assertEquals(tracks.get(2).url, ShadowLKMPlayer.currentUrl());

        main.playerContainer.viewHost.getView("player.action.next").performClick();
        AppRun.idle();
        assertEquals(tracks.get(1).title, session.currentAudio.title);
    }
}
