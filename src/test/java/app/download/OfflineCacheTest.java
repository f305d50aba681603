package app.download;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

import app.album.AudioCollection;
import app.album.AudioTrack2;
import app.playback.PlayTrackTest;
import app.startup.PlaySource;
import stubs.natives.ShadowLKMPlayer;
import sylario.lkmp.AppRun;
import sylario.lkmp.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Offline cache: the big player's "cache" button stores the playing track; the offline list shows it and it plays from the file. */
@RunWith(RobolectricTestRunner.class)
public class OfflineCacheTest {

    public static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void cachedTrackIsListedOfflineAndPlaysFromTheFile() throws Exception {
        AppRun.servers();
        ArrayList<AudioTrack2> tracks = PlayTrackTest.myTracks();
        Main main = PlayTrackTest.playFirst(tracks);
        main.startLoad(); // the offline library load of a signed-in start
        AppRun.idle();
        AudioTrack2 track = tracks.get(0);

        main.playerContainer.viewHost.getView("addToCache").performClick();
        File file = new File(new File(main.getFilesDir(), "audios"), "_vk_" + track.getPlaybackKey());
        AppRun.until("the cached file", file::isFile);
        AppRun.idle();
        assertTrue(track.isDownloaded);

        main.playerContainer.viewHost.getView("route_user_cache").performClick();
        AppRun.idle();
        assertEquals(PlaySource.USER_CACHE, main.currentRoute);
        assertTrue(shows(main.rootContent, track.title));

        // played again (from another list), the engine gets the cached file
        AudioCollection other = new AudioCollection("Other", "Other");
        other.addAudios(tracks);
        main.musicService.getPlaySession().play(track, other);
        AppRun.idle();
        assertEquals(file.getAbsolutePath(), ShadowLKMPlayer.currentUrl());
    }
}
