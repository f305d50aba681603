package app.auth2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import app.startup.PlaySource;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import app.album.AudioTrack2;
import app.list.TrackRowHolder;
import app.playback.StreamPlayer;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import sylario.lkmp.AppRun;
import sylario.lkmp.Main;
import sylario.lkmp.R;

/** Radio as a guest: the stations route lists the server's stations, one becomes a favourite, a tap plays one, its stream title is looked up; the catalog's search finds a station. */
@RunWith(RobolectricTestRunner.class)
public class RadioTest {
    static RecyclerView list(View v) {
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView found = list(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void guestPlaysAStationAndSeesWhatIsOn() throws Exception {
        Main main = AppRun.start(true);
        AppRun.until("the player service", () -> main.musicService != null);
        RecyclerView list = list(main.getActiveView());
        list.measure(1000, 1000);
        list.layout(0, 0, 1000, 1000);
        assertEquals(AppRun.radio.stations.size(), list.getAdapter().getItemCount());

        TrackRowHolder row = (TrackRowHolder) list.getChildViewHolder(list.getChildAt(0));
        row.binder.findView("btnAddToMain").performClick();
        AppRun.idle();
        assertEquals(1, main.getServerBridge().favoriteStations.queue.items.size());
        row.binder.findView("btnPlayPauseCurrent").performClick();
        AppRun.until("the station plays", () -> main.musicService.playback().engineActive);
        AudioTrack2 playing = main.musicService.playback().currentAudio;
        assertTrue(playing.isRadio());

        // The radio engine (the offload ExoPlayer) hands the stream title over as the HLS/ICY listener does.
        ((StreamPlayer) main.musicService.getOffloadPlayerLazy()).holder.setTitle("Alpha Band - Morning Light");
        // the lookup waits 300 ms after a title change
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        AppRun.until("the song lookup", () -> playing.metadata != null);
        assertEquals("Morning Light", playing.metadata.title);

        // the radio catalog route: a search finds the station by a word of its name
        main.selectRoute(PlaySource.RADIO_CATALOG);
        AppRun.idle();
        RadioScreen catalog = (RadioScreen) main.getMap().get(R.id.nav_host_fragment);
        ((EditText) catalog.bindings.findView("searchText")).setText("rock");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AppRun.idle();
        RecyclerView found = (RecyclerView) catalog.bindings.findView("list");
        AppRun.until("the search result", () -> found.getAdapter().getItemCount() == 1);
        found.measure(1000, 1000);
        found.layout(0, 0, 1000, 1000);
        TrackRowHolder hit = (TrackRowHolder) found.getChildViewHolder(found.getChildAt(0));
        assertEquals("Rock Radio", ((TextView) hit.binder.findView("labelTitle")).getText().toString());
    }
}
