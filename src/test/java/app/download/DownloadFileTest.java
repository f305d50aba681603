/*
 * Tests saving a track to a file, reached from the track menu's "Скачать файл" item. At the
 * backend's default level the item only opens the upgrade dialog and queues nothing. With
 * `counters.level` set to 2 it writes into a `ContentResolver` output stream that the test
 * registers and captures. `firstLiked` switches the stub server's first liked track to AAC or HLS,
 * and each such test puts it back to mp3 in `finally`. `downloadFromLikedRow` walks the liked
 * list's row menu and returns the `MediaStore` row inserted for the saved file.
 */
package app.download;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import api.VkApiClient;
import app.album.AudioCollection;
import app.album.AudioTrack2;
import app.auth2.LikedScreen;
import app.list.AudioAdapter;
import app.skin.SkinBinding;
import settings.SleepTimerTest;
import stubs.MusicApiServer;
import sylario.lkmp.AppRun;
import sylario.lkmp.Main;
import sylario.lkmp.SignedIn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Download to a file: the track menu's "Скачать файл" needs the Exclusive level (the backend
 * answers level 0, so the upgrade dialog shows); what the level lets through saves the track into
 * Downloads/lkmp through MediaStore: an AAC track converted to MP3 when the setting says so, an HLS
 * track joined from its decrypted segments.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadFileTest {
    @Test
    public void fileDownloadIsGatedAndSavesIntoDownloads() throws Exception {
        Main main = SignedIn.start();
        AudioCollection liked = (AudioCollection) main.dataCaches.liked;
        AudioTrack2 track = (AudioTrack2) liked.queue.items.get(0);

        // The track must be playing so the big player's options menu belongs to it.
        main.musicService.getPlaySession().play(track, liked);
        AppRun.until("playback", () -> main.musicService.playing);
        main.playerContainer.viewHost.getView("currentAudioOptions").performClick();
        AppRun.idle();
        View label = settings.SleepTimerTest.find(main.optionWindow.listContainer, android.widget.TextView.class, "Скачать файл");
        assertNotNull(label);
        // The label's parent is the clickable menu row; clicking the label alone would not run the
        // action.
        View item = (View) label.getParent();
        assertNotNull(item);
        item.performClick();
        AppRun.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("Для скачивания аудиофайлов вам требуется уровень Exclusive", shadowOf(dialog).getMessage().toString());
        // The dialog must not come with a queued download, or the gate would be only cosmetic.
        assertTrue(main.cacheStore.activeRequests.isEmpty());

        // the level-2 path (TrackActionTask kind 5): the file goes into MediaStore's Downloads/lkmp
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        ShadowContentResolver resolver = shadowOf(main.getContentResolver());
        // The save writes into the stream registered for this URI, so the file's bytes land in
        // `saved`.
        resolver.registerOutputStream(Uri.parse("content://media/external/file/1"), saved);
        // Calls `cacheStore.enqueue` directly, skipping the menu and its level check.
        main.cacheStore.enqueue(track, liked, true);
        // An empty request set means the download has finished, with or without error; the asserts
        // below tell which.
        AppRun.until("the download", () -> main.cacheStore.activeRequests.isEmpty());
        ContentValues row = resolver.getInsertStatements().get(0).getContentValues();
        assertEquals(track.artist + " - " + track.title + ".mp3", row.getAsString("_display_name"));
        assertEquals("Download/lkmp", row.getAsString("relative_path"));
        // The later update setting `is_pending` to 0 is what marks the `MediaStore` row as
        // finished.
        assertEquals(Integer.valueOf(0), resolver.getUpdateStatements().get(0).getContentValues().getAsInteger("is_pending"));
        byte[] served;
        try (InputStream in = new URL(track.url).openStream()) {
            served = in.readAllBytes();
        }
        // This track is served as mp3 with no conversion, so the saved file must match the served
        // bytes exactly.
        assertArrayEquals(served, saved.toByteArray());
    }

    @Test
    public void aacTrackSavesConvertedToMp3WithItsTags() throws Exception {
        MusicApiServer.Track served = firstLiked("aac");
        try {
            Main main = SignedIn.start();
            ((SharedPreferences) main.getStorage().g).edit().putBoolean("download_convert_aac_mp3", true).commit();
            ByteArrayOutputStream saved = new ByteArrayOutputStream();
            ContentValues row = downloadFromLikedRow(main, saved);
            assertEquals(served.artist + " - " + served.title + ".mp3", row.getAsString("_display_name"));
            assertEquals("audio/mpeg", row.getAsString("mime_type"));
            byte[] file = saved.toByteArray();
            // an ID3 tag with the track's title and artist (UTF-16), then MPEG Layer III frames
            int audioStart = 10 + ((file[6] & 0x7F) << 21 | (file[7] & 0x7F) << 14 | (file[8] & 0x7F) << 7 | file[9] & 0x7F);
            // ISO-8859-1 maps each byte to one char, so the UTF-16BE title and artist bytes can be
            // searched as substrings.
            String tag = new String(file, 0, audioStart, StandardCharsets.ISO_8859_1);
            assertTrue(tag.startsWith("ID3"));
            assertTrue(tag.contains(new String(served.title.getBytes(StandardCharsets.UTF_16BE), StandardCharsets.ISO_8859_1)));
            assertTrue(tag.contains(new String(served.artist.getBytes(StandardCharsets.UTF_16BE), StandardCharsets.ISO_8859_1)));
            assertEquals(0xFF, file[audioStart] & 0xFF);
            // The 0xF6 mask keeps the sync bits and the layer field (01 for Layer III) and ignores
            // the CRC flag and one version bit.
            assertEquals(0xF2, file[audioStart + 1] & 0xF6);
            // the whole track went through: its 3 s at the converter's 256 kbit/s
            assertEquals(served.duration, (file.length - audioStart) * 8 / 256000.0, 0.1);
        } finally {
            // The stub server is shared across tests, so the format is restored even when an
            // assertion fails.
            served.format = "mp3";
        }
    }

    @Test
    public void hlsTrackSavesAsOneFileOfItsDecryptedSegments() throws Exception {
        MusicApiServer.Track served = firstLiked("m3u8");
        try {
            Main main = SignedIn.start();
            ByteArrayOutputStream saved = new ByteArrayOutputStream();
            ContentValues row = downloadFromLikedRow(main, saved);
            assertEquals(served.artist + " - " + served.title + ".aac", row.getAsString("_display_name"));
            // one ADTS stream: each frame header follows the last frame, to the end, for the track's length
            byte[] file = saved.toByteArray();
            int at = 0;
            int frames = 0;
            while (at < file.length) {
                // Each ADTS header starts with 12 sync bits and a layer of 00; the mask ignores
                // the MPEG version and CRC bits.
                assertTrue((file[at] & 0xFF) == 0xFF && (file[at + 1] & 0xF6) == 0xF0);
                // The ADTS frame length is 13 bits spread over bytes 3 to 5, and it includes the
                // header. Adding it jumps straight to the next header.
                at += (file[at + 3] & 3) << 11 | (file[at + 4] & 0xFF) << 3 | (file[at + 5] & 0xFF) >> 5;
                frames++;
            }
            // The walk must land exactly on the end; a trailing partial frame or stray bytes would
            // overshoot or fail the header check.
            assertEquals(file.length, at);
            // Each AAC frame holds 1024 samples, and at 44100 Hz that is about 23 ms. So 3 s of
            // audio is about 129 frames.
            assertEquals(served.duration, frames * 1024 / 44100.0, 0.1);
        } finally {
            served.format = "mp3";
        }
    }

    /** The first liked track, served in format until the test puts it back (the servers outlive a test). */
    private static MusicApiServer.Track firstLiked(String format) {
        // The servers must be running before the stub API's tracks are read.
        AppRun.servers();
        // The first id in the signed-in user's audio list is the first liked track the app will
        // show.
        MusicApiServer.Track track = AppRun.api.tracks.get(AppRun.api.audioLists.get(AppRun.api.userId).get(0));
        track.format = format;
        return track;
    }

    /** At level 2 (set here), the liked list's first row menu → "Скачать файл"; the MediaStore row once saved. */
    private static ContentValues downloadFromLikedRow(Main main, ByteArrayOutputStream saved) throws Exception {
        ShadowContentResolver resolver = shadowOf(main.getContentResolver());
        resolver.registerOutputStream(Uri.parse("content://media/external/file/1"), saved);
        ((VkApiClient) main.getAuthModule().client).counters.level = 2;
        AudioTrack2 track = (AudioTrack2) ((AudioCollection) main.dataCaches.liked).queue.items.get(0);
        RecyclerView list = (RecyclerView) ((LikedScreen) SignedIn.screen(main)).views.findView("list");
        for (SkinBinding row : ((AudioAdapter) list.getAdapter()).getHolders()) {
            // Rows are matched by object identity with the queue's track, and only that row's
            // options button is tapped.
            if (row.owner == track) {
                row.findView("btnOptions").performClick();
            }
        }
        AppRun.idle();
        ((View) SleepTimerTest.find(main.optionWindow.listContainer, TextView.class, "Скачать файл").getParent()).performClick();
        // Waits for the update statement rather than the insert, because the update comes after
        // the bytes are written.
        AppRun.until("the saved file", () -> !resolver.getUpdateStatements().isEmpty());
        return resolver.getInsertStatements().get(0).getContentValues();
    }
}
