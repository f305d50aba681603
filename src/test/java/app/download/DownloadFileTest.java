package app.download;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import app.album.AudioCollection;
import app.album.AudioTrack2;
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
 * Downloads/lkmp through MediaStore.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadFileTest {
    @Test
    public void fileDownloadIsGatedAndSavesIntoDownloads() throws Exception {
        Main main = SignedIn.start();
        AudioCollection liked = (AudioCollection) main.dataCaches.liked;
        AudioTrack2 track = (AudioTrack2) liked.queue.items.get(0);

        main.musicService.getPlaySession().play(track, liked);
        AppRun.until("playback", () -> main.musicService.playing);
        main.playerContainer.viewHost.getView("currentAudioOptions").performClick();
        AppRun.idle();
        View label = settings.SleepTimerTest.find(main.optionWindow.listContainer, android.widget.TextView.class, "Скачать файл");
        assertNotNull(label);
        View item = (View) label.getParent();
        assertNotNull(item);
        item.performClick();
        AppRun.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("Для скачивания аудиофайлов вам требуется уровень Exclusive", shadowOf(dialog).getMessage().toString());
        assertTrue(main.cacheStore.activeRequests.isEmpty());

        // the level-2 path (TrackActionTask kind 5): the file goes into MediaStore's Downloads/lkmp
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        ShadowContentResolver resolver = shadowOf(main.getContentResolver());
        resolver.registerOutputStream(Uri.parse("content://media/external/file/1"), saved);
        main.cacheStore.enqueue(track, liked, true);
        AppRun.until("the download", () -> main.cacheStore.activeRequests.isEmpty());
        ContentValues row = resolver.getInsertStatements().get(0).getContentValues();
        assertEquals(track.artist + " - " + track.title + ".mp3", row.getAsString("_display_name"));
        assertEquals("Download/lkmp", row.getAsString("relative_path"));
        assertEquals(Integer.valueOf(0), resolver.getUpdateStatements().get(0).getContentValues().getAsInteger("is_pending"));
        byte[] served;
        try (InputStream in = new URL(track.url).openStream()) {
            served = in.readAllBytes();
        }
        assertArrayEquals(served, saved.toByteArray());
    }
}
