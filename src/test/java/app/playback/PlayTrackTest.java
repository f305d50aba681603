/*
 * Exercises playback end to end against the test servers. Tracks are fetched from the API and
 * parsed by the app's own parser, Main is started with its bound service, and the first track
 * plays through the play session with the whole list as its queue. One test follows the native
 * engine through the mini player, seeks, a notification action and a noisy-audio broadcast,
 * checking session state, the player's URL and the labels. The other stores the media-player
 * engine preference before start and checks the service class it gets. AppRun.servers() must run
 * before myTracks, which calls the API.
 */
package app.playback;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.media.session.l_2;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import app.album.AudioCollection;
import app.album.AudioTrack2;
import app.skin.SkinBinding;
import app.worker.TrackParser;
import stubs.natives.ShadowLKMPlayer;
import sylario.lkmp.AppRun;
import sylario.lkmp.Main;
import sylario.lkmp.VKMPLite;
import sylario.lkmp.service.LKMPAudioService;
import sylario.lkmp.service.MediaPlayerAudioService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Play a track: the bound service plays a list's track on the engine the setting picks; the mini player, transport, notification and headset unplug follow. */
@RunWith(RobolectricTestRunner.class)
public class PlayTrackTest {

    /** The user's tracks as the app parses them from the music API (audio.get). */
    public static ArrayList<AudioTrack2> myTracks() throws Exception {
        // Builds the audio.get request from the test API's origin, a freshly issued user token and
        // the user's id. The answer's response.items array holds one object per track.
        URL url = new URL(AppRun.api.origin() + "/method/audio.get?access_token=" + AppRun.api.issueUserToken() + "&owner_id=" + AppRun.api.userId);
        String body;
        try (InputStream in = ((HttpURLConnection) url.openConnection()).getInputStream()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        JSONArray items = new JSONObject(body).getJSONObject("response").getJSONArray("items");
        ArrayList<AudioTrack2> out = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            // Each item goes through the app's parser, so the test compares the same fields the
            // app displays. The null and the two photo keys are passed unchanged for every item.
            out.add(TrackParser.parseAudio(items.getJSONObject(i), null, "photo_135", "photo_300"));
        }
        return out;
    }

    /** Starts Main (guest) with its service and plays the first of the tracks from their list, as a row tap does. */
    public static Main playFirst(ArrayList<AudioTrack2> tracks) throws Exception {
        // The service binds asynchronously, so musicService is polled until it is set before
        // anything uses it.
        Main main = AppRun.start(true);
        AppRun.until("the player service", () -> main.musicService != null);
        MediaPlaybackService service = main.musicService;
        // Wrapping the tracks in a collection gives the session a queue to move through with next
        // and previous.
        AudioCollection list = new AudioCollection("Liked", "Liked");
        list.addAudios(tracks);
        service.getPlaySession().play(tracks.get(0), list);
        // Playback counts as started only when both the engine flag and the service's playing flag
        // are set.
        AppRun.until("playback", () -> service.getPlaySession().engineActive && service.playing);
        return main;
    }

    static String text(SkinBinding host, String name) {
        return ((TextView) host.getView(name)).getText().toString();
    }

    /**
     * Reads the media session's playback state number. The tests expect 3 while playing and 2
     * after a pause.
     */
    static int sessionState(MediaPlaybackService service) {
        return ((l_2) service.mediaSession.f).f.getState();
    }

    static String current(MediaPlaybackService service) {
        return service.getPlaySession().currentAudio.title;
    }

    @Test
    public void playsOnTheNativeEngineWithMiniPlayerTransportAndNotification() throws Exception {
        AppRun.servers();
        ArrayList<AudioTrack2> tracks = myTracks();
        Main main = playFirst(tracks);
        MediaPlaybackService service = main.musicService;
        SkinBinding player = main.playerContainer.viewHost;
        assertTrue(service instanceof LKMPAudioService);
        assertEquals(tracks.get(0).url, ShadowLKMPlayer.currentUrl());
        // The player becomes ready asynchronously, so the session state is checked only after it
        // does.
        AppRun.until("the native player ready", ShadowLKMPlayer::isReady);
        assertEquals(3, sessionState(service));
        assertEquals(tracks.get(0).title, text(player, "player.label.title"));
        assertEquals(tracks.get(0).artist, text(player, "player.label.artist"));
        // The foreground notification puts the artist in its title and the track title in its
        // text, the reverse of the mini player's two labels.
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertEquals(tracks.get(0).artist, shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(tracks.get(0).title, shown.extras.getString(Notification.EXTRA_TEXT));

        // mini player: next, pause, play
        player.getView("player.action.next").performClick();
        AppRun.idle();
        assertEquals(tracks.get(1).title, current(service));
        assertEquals(tracks.get(1).url, ShadowLKMPlayer.currentUrl());
        assertEquals(tracks.get(1).title, text(player, "player.label.title"));
        player.getView("player.action.playPause").performClick();
        AppRun.idle();
        // Pause must both stop the engine and move the session state from 3 to 2.
        assertFalse(service.getPlaySession().engineActive);
        assertEquals(2, sessionState(service));
        player.getView("player.action.playPause").performClick();
        AppRun.idle();
        assertTrue(service.getPlaySession().engineActive);

        // seek, then previous: first back to the start of the track, then to the track before
        service.seekTo(2);
        AppRun.idle();
        assertEquals(2, service.getCurrentPosition());
        player.getView("player.action.prev").performClick();
        AppRun.idle();
        assertEquals(tracks.get(1).title, current(service));
        assertEquals(0, service.getCurrentPosition());
        player.getView("player.action.prev").performClick();
        AppRun.idle();
        assertEquals(tracks.get(0).title, current(service));

        // the notification's own buttons reach the service: Next
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // Index 2 is taken as the Next action. The intent saved in its pending intent is handed
        // straight to onStartCommand, as a tap would deliver it.
        Intent next = shadowOf(notification.actions[2].actionIntent).getSavedIntent();
        service.onStartCommand(next, 0, 1);
        AppRun.idle();
        assertEquals(tracks.get(1).title, current(service));

        // headphones unplugged: playback pauses
        main.sendBroadcast(new Intent("android.media.AUDIO_BECOMING_NOISY"));
        AppRun.idle();
        // The noisy-audio broadcast must pause the same way the button does: engine off, state 2.
        assertFalse(service.getPlaySession().engineActive);
        assertEquals(2, sessionState(service));
    }

    @Test
    public void playsOnMediaPlayerWhenTheSettingSaysSo() throws Exception {
        AppRun.servers();
        ArrayList<AudioTrack2> tracks = myTracks();
        ((android.content.SharedPreferences) VKMPLite.instance.storageUtil.g).edit().putString("audio_method", "media_player").commit();
        // The engine preference is committed before Main starts, because the service class is
        // chosen from it at start.
        Main main = playFirst(tracks);
        assertTrue(main.musicService instanceof MediaPlayerAudioService);
        // The media-player engine reaches the same playing state, 3.
        assertEquals(3, sessionState(main.musicService));
    }
}
