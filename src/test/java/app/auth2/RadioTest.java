package app.auth2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.EditText;
import app.startup.PlaySource;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import app.album.AudioTrack2;
import app.list.TrackRowHolder;
import app.ui.GenreSearchPage;
import app.ui.SingleTrackPage;
import app.ui.TrackPlaylistPage;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import stubs.RadioServer;
import sylario.lkmp.AppRun;
import sylario.lkmp.Main;
import sylario.lkmp.R;
import sylario.lkmp.SignedIn;

/**
 * Radio as a guest, on the tester's own stations: the stations route lists them, one becomes a favourite, a tap
 * plays one and its stream's title is looked up; the catalog's sections count their stations, its search finds
 * by name and country, a section's page shows its first station's logo, and its genres-and-tags page lists and
 * searches the tags and opens a tag's stations.
 */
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

    /** The radio stand-in serves four stations of the tester's own. */
    static RadioServer ownStations() {
        AppRun.servers();
        RadioServer radio = AppRun.radio;
        synchronized (radio) {
            radio.stations.clear();
            radio.countries.clear();
            radio.categories.clear();
            radio.countries.put("FR", "Франция");
            radio.countries.put("DE", "Германия");
            radio.countries.put("RU", "Россия");
            radio.categories.put("jazz", "Джаз");
            radio.categories.put("rock", "Рок");
            radio.categories.put("news", "Новости");
            RadioServer.Station wave = radio.addStation(11, "Jazz Wave", "FR", "jazz");
            wave.tags.add("smooth jazz");
            wave.nowPlaying = "Lena Marsh - Paper Boats";
            radio.addStation(12, "Metal Storm", "DE", "rock").tags.add("metal");
            RadioServer.Station hall = radio.addStation(13, "Classic Jazz Hall", "FR", "jazz");
            hall.tags.add("smooth jazz");
            hall.tags.add("swing");
            radio.addStation(14, "Talk Today", "RU", "news");
            radio.songs.add(new String[]{"Lena Marsh", "Paper Boats"});
            radio.changed();
        }
        return radio;
    }

    /** Runs the main looper with the clock moving (the player's stream plays on), until the condition holds. */
    static void onAir(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 160 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue("timed out waiting for " + what, condition.call());
    }

    /** The row of a laid-out list that shows the text. */
    static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (SignedIn.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + SignedIn.texts(list));
    }

    @Test
    public void guestPlaysAStationAndSeesWhatIsOn() throws Exception {
        RadioServer radio = ownStations();
        Main main = AppRun.start(true);
        AppRun.until("the player service", () -> main.musicService != null);
        RecyclerView list = list(main.getActiveView());
        list.measure(1000, 1000);
        list.layout(0, 0, 1000, 1000);
        assertEquals(4, list.getAdapter().getItemCount());

        TrackRowHolder row = (TrackRowHolder) list.getChildViewHolder(list.getChildAt(0));
        row.binder.findView("btnAddToMain").performClick();
        AppRun.idle();
        assertEquals(1, main.getServerBridge().favoriteStations.queue.items.size());
        row.binder.findView("btnPlayPauseCurrent").performClick();
        AppRun.until("the station plays", () -> main.musicService.playback().engineActive);
        AudioTrack2 playing = main.musicService.playback().currentAudio;
        assertEquals("Jazz Wave", playing.title);

        // the stream's ICY title reaches the track, and the song lookup runs on it
        onAir("the song lookup", () -> playing.metadata != null);
        assertEquals("Lena Marsh - Paper Boats", playing.title);
        assertEquals("Paper Boats", playing.getTitleText());
        // a title the lookup finds nothing for shows as it is, not as the previous song
        radio.stations.get(0).nowPlaying = "Unknown Person - Nothing Here";
        onAir("the next title", () -> playing.title.startsWith("Unknown"));
        assertNull(playing.metadata);
        assertEquals("Unknown Person - Nothing Here", playing.getTitleText());

        // the radio catalog route: a search finds stations by a word of the name, or by their country
        main.selectRoute(PlaySource.RADIO_CATALOG);
        AppRun.idle();
        RadioScreen catalog = (RadioScreen) main.getMap().get(R.id.nav_host_fragment);
        RecyclerView found = (RecyclerView) catalog.bindings.findView("list");
        EditText search = (EditText) catalog.bindings.findView("searchText");
        for (String query : new String[]{"storm", "France"}) {
            search.setText(query);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            AppRun.until("the search result", () -> found.getAdapter().getItemCount() == (query.equals("storm") ? 1 : 2));
        }
        SignedIn.layout(main);
        List<String> hits = SignedIn.texts(found);
        assertTrue(hits.toString(), hits.contains("Classic Jazz Hall"));
    }

    @Test
    public void catalogSectionsAndTheTagsPage() throws Exception {
        ownStations();
        Main main = AppRun.start(true);
        main.selectRoute(PlaySource.RADIO_CATALOG);
        AppRun.until("the catalog", () -> main.getServerBridge().allStations.followers == 4);
        SignedIn.layout(main);
        RadioScreen catalog = (RadioScreen) SignedIn.screen(main);
        RecyclerView sections = (RecyclerView) catalog.bindings.findView("list");
        List<String> texts = SignedIn.texts(sections);
        for (String[] section : new String[][]{{"Джаз", "2"}, {"Рок", "1"}, {"Франция", "2"}, {"Россия", "1"}}) {
            assertEquals(section[0], "Станций: " + section[1], texts.get(texts.indexOf(section[0]) + 1));
        }

        // a section opens its stations' page, whose cover is its first station's logo (the loader opens https only)
        row(sections, "Джаз").performClick();
        AppRun.idle();
        SingleTrackPage jazz = (SingleTrackPage) main.getOpenPopup();
        ImageView cover = (ImageView) jazz.getScreenViews().findView("imageAudioBig");
        AppRun.until("the station logo", () -> cover.getDrawable() instanceof BitmapDrawable);
        jazz.close();
        AppRun.idle();

        // "Жанры и теги" opens the tags page: each tag with its station count, biggest first
        row(sections, "Жанры и теги").performClick();
        AppRun.idle();
        SignedIn.layout(main);
        GenreSearchPage tags = (GenreSearchPage) main.getOpenPopup();
        RecyclerView tagList = (RecyclerView) tags.binder.findView("list");
        assertEquals(Arrays.asList("smooth jazz", "2", "metal", "1", "swing", "1"), SignedIn.texts(tagList));
        tags.binder.findView("radioSearch").performClick();
        ((EditText) tags.binder.findView("radioSearchText")).setText("swi");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AppRun.until("the tag search", () -> tagList.getAdapter().getItemCount() == 1);
        SignedIn.layout(main);
        assertEquals(Arrays.asList("swing", "1"), SignedIn.texts(tagList));
        tags.clearSearch();
        AppRun.idle();
        SignedIn.layout(main);

        // a tag opens its stations
        row(tagList, "smooth jazz").performClick();
        AppRun.idle();
        SignedIn.layout(main);
        TrackPlaylistPage stations = (TrackPlaylistPage) main.getOpenPopup();
        assertEquals("RADIO_tag_smooth jazz", stations.pageInfo.codeName);
        List<String> shown = SignedIn.texts(main.rootContent);
        assertTrue(shown.containsAll(Arrays.asList("Jazz Wave", "Classic Jazz Hall")));
    }
}
