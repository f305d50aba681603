/*
 * Registers a content provider under the "media" authority that answers MediaStore's external
 * audio URI with two rows. The test grants READ_MEDIA_AUDIO, starts Main as a guest and taps the
 * offline-tracks route. It then checks that the route becomes current and that the page shows the
 * first title, a name for the untitled row and the app's unknown-artist label.
 */
package app.startup;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.download.OfflineCacheTest;
import sylario.lkmp.AppRun;
import sylario.lkmp.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Phone music scan: with audio access granted, "Музыка с телефона" lists the phone's music from MediaStore. */
@RunWith(RobolectricTestRunner.class)
public class PhoneMusicScanTest {
    /** The phone's MediaStore audio (the platform's media provider), two songs. */
    public static class PhoneMedia extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The columns are id, file path, title, artist and duration. Any other URI gets this
            // empty cursor with the same columns.
            MatrixCursor music = new MatrixCursor(new String[]{"_id", "_data", "title", "artist", "duration"});
            if (uri.equals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI)) {
                music.addRow(new Object[]{7, "/sdcard/Music/evening.mp3", "Evening Walk", "Local Artist", 215432});
                // This row has an empty title and MediaStore's "<unknown>" artist placeholder, so
                // the page must fall back. "untitled" appears nowhere in the data except the file
                // path.
                music.addRow(new Object[]{8, "/sdcard/Music/untitled.mp3", "", "<unknown>", 60000});
            }
            return music;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void phonePageListsTheMediaStoreMusic() throws Exception {
        // Access is granted before Main starts, since the listing depends on audio permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        // Creating the provider under the "media" authority makes MediaStore URIs resolve to it.
        Robolectric.buildContentProvider(PhoneMedia.class).create("media");

        Main main = AppRun.start(true);
        main.playerContainer.viewHost.getView("route_offline_tracks").performClick();
        AppRun.idle();
        assertEquals(PlaySource.OFFLINE_TRACKS, main.currentRoute);
        assertTrue(OfflineCacheTest.shows(main.rootContent, "Evening Walk"));
        assertTrue(OfflineCacheTest.shows(main.rootContent, "untitled"));
        // The "<unknown>" tag must appear as the app's own label, not as the raw placeholder.
        assertTrue(OfflineCacheTest.shows(main.rootContent, "Неизвестный исполнитель"));
    }
}
