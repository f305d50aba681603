package app.download;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import app.album.AudioCollection;
import app.album.AudioTrack2;
import app.album.Playlist;
import app.equalizer.storage.CacheDatabase;
import app.observable.LiveData;
import app.observable.ObservableList;
import app.ui.TrackAction;
import app.ui.UiRunnable;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import sylario.lkmp.Main;

/**
 * The download queue (Main.cacheStore). A track is either cached for offline play
 * (saveToMediaStore false: the audio goes to filesDir/audios/"_vk_"+playbackKey, which the player
 * service prefers, with its covers beside it, and a row in the offline library) or saved as a file
 * in Downloads/lkmp (saveToMediaStore true, AAC optionally converted to MP3). DownloadTask does the
 * work on the executor; progress and results come back on the main thread, where the per-batch
 * statuses are published to progressSink (one DownloadStatus per playlist key, "mp3" for files).
 */
public final class AudioDownloader {
    /** Two downloads at a time; the rest wait in order. */
    public static final ThreadPoolExecutor executor =
            new ThreadPoolExecutor(2, 2, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    /** Batch key of the files saved to Downloads (ActionClickListener cancels it as "mp3"). */
    public static final String FILES_KEY = "mp3";

    public final Main main;
    public final Context context;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final File audioDir;
    public final File coverDir;
    public final File cacheDir;
    public final File downloadDir;
    /** Requests in flight by track key (UiRunnable kind 2 drops progress of replaced ones). */
    public final LinkedHashMap<String, DownloadRequest> activeRequests = new LinkedHashMap<>();
    /** The same map under the name the player's track menu reads (keyed by idKey there). */
    public final LinkedHashMap<String, DownloadRequest> activeTasks = activeRequests;
    /** Listeners by subscriber key (a request lists the keys that follow it). */
    public final LinkedHashMap<String, DownloadSubscription> subscriptions = new LinkedHashMap<>();
    /** One batch per playlist key (or FILES_KEY). */
    public final LinkedHashMap<String, BatchProgress> playlistEntries = new LinkedHashMap<>();
    public final LinkedHashMap<String, int[]> counters = new LinkedHashMap<>();
    public final ProgressStore progressStore = new ProgressStore();
    /** The batch statuses, observed by the cache screens and the download panel. */
    public final LiveData<List<DownloadStatus>> progressSink = new LiveData<List<DownloadStatus>>(new ArrayList<DownloadStatus>());
    public boolean released;
    /** While true (a playlist is being queued) publishProgress is held back. */
    public boolean notifying;

    public AudioDownloader(Main main) {
        this.main = main;
        this.context = main;
        this.audioDir = new File(main.getFilesDir(), "audios");
        this.coverDir = audioDir;
        this.cacheDir = main.getCacheDir();
        this.downloadDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "lkmp");
        audioDir.mkdirs();
        deleteTempFiles(cacheDir);
    }

    /** Deletes the part files a killed download left behind. */
    public static void deleteTempFiles(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (name.endsWith(".part") && (name.startsWith("download-") || name.startsWith("export-"))) {
                file.delete();
            }
        }
    }

    /** Batch key of a playlist: its owner and id, or its code name for lists without an id. */
    public static String playlistKey(AudioCollection playlist) {
        if (playlist == null) {
            return FILES_KEY;
        }
        return playlist.playlistId != 0 ? playlist.ownerId + "_" + playlist.playlistId : playlist.codeName;
    }

    public static String keyOf(AudioCollection playlist) {
        return playlistKey(playlist);
    }

    public static void checkCanceled(DownloadRequest request) {
        if (request.cancelled || Thread.currentThread().isInterrupted()) {
            throw new CancellationException("Download cancelled");
        }
    }

    /** A cover for the tag or the cache; null when there is none or it cannot be read. */
    public static Bitmap loadBitmap(String url) {
        if (url == null || url.length() == 0) {
            return null;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(12000);
            try {
                InputStream input = connection.getInputStream();
                try {
                    return BitmapFactory.decodeStream(input);
                } finally {
                    input.close();
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException | RuntimeException e) {
            Log.w("Downloads", "Cannot load cover " + url, e);
            return null;
        }
    }

    /** An ID3v2.3 tag with title (TIT2), artist (TPE1) and, when given, a JPEG front cover (APIC). */
    public static byte[] buildTag(String artist, String title, Bitmap cover) {
        ByteArrayOutputStream frames = new ByteArrayOutputStream();
        writeTextFrame(frames, "TIT2", title);
        writeTextFrame(frames, "TPE1", artist);
        if (cover != null) {
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            cover.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            body.write(0);
            byte[] mime = "image/jpeg".getBytes(StandardCharsets.ISO_8859_1);
            body.write(mime, 0, mime.length);
            body.write(0);
            body.write(3);
            body.write(0);
            byte[] image = jpeg.toByteArray();
            body.write(image, 0, image.length);
            writeFrame(frames, "APIC", body.toByteArray());
        }
        byte[] content = frames.toByteArray();
        ByteArrayOutputStream tag = new ByteArrayOutputStream();
        byte[] head = {'I', 'D', '3', 3, 0, 0};
        tag.write(head, 0, head.length);
        int size = content.length;
        // The tag size is synchsafe: four 7-bit groups.
        tag.write((size >> 21) & 0x7f);
        tag.write((size >> 14) & 0x7f);
        tag.write((size >> 7) & 0x7f);
        tag.write(size & 0x7f);
        tag.write(content, 0, content.length);
        return tag.toByteArray();
    }

    private static void writeTextFrame(ByteArrayOutputStream out, String id, String text) {
        if (text == null || text.length() == 0) {
            return;
        }
        // Encoding 1 is UTF-16 with a byte order mark.
        byte[] value = text.getBytes(StandardCharsets.UTF_16);
        byte[] body = new byte[value.length + 1];
        body[0] = 1;
        System.arraycopy(value, 0, body, 1, value.length);
        writeFrame(out, id, body);
    }

    private static void writeFrame(ByteArrayOutputStream out, String id, byte[] body) {
        byte[] name = id.getBytes(StandardCharsets.ISO_8859_1);
        out.write(name, 0, 4);
        int size = body.length;
        out.write(size >>> 24);
        out.write((size >> 16) & 0xff);
        out.write((size >> 8) & 0xff);
        out.write(size & 0xff);
        out.write(0);
        out.write(0);
        out.write(body, 0, body.length);
    }

    /** "Artist - Title.ext" without characters file systems reject; cache files use the playback key. */
    public String buildFileName(AudioTrack2 track, boolean saveToMediaStore, String extension) {
        if (!saveToMediaStore) {
            return "_vk_" + track.getPlaybackKey();
        }
        String name = (track.artist + " - " + track.title).replaceAll("[\\\\/:*?\"<>|\\x00-\\x1f]", "_").trim();
        if (name.length() > 120) {
            name = name.substring(0, 120);
        }
        return name + "." + extension;
    }

    /** Queues one track unless it is already on its way; playlist is the batch it counts in. */
    public void enqueue(AudioTrack2 track, AudioCollection playlist, boolean saveToMediaStore) {
        if (released || track == null) {
            return;
        }
        String key = track.key;
        if (activeRequests.containsKey(key)) {
            return;
        }
        DownloadRequest request = new DownloadRequest(track, playlist, saveToMediaStore);
        if (saveToMediaStore) {
            request.transcode = main.getStorage().getBoolean("download_convert_aac_mp3", false);
        }
        String batch = saveToMediaStore ? FILES_KEY : playlistKey(playlist);
        request.batchKey = batch;
        if (!playlistEntries.containsKey(batch)) {
            playlistEntries.put(batch, new BatchProgress(saveToMediaStore ? null : playlist));
            counters.put(batch, new int[3]);
        }
        counters.get(batch)[0]++;
        activeRequests.put(key, request);
        request.task = executor.submit(new DownloadTask(this, request, 0));
        publishProgress();
    }

    public void downloadTrack(AudioTrack2 track, AudioCollection playlist, boolean saveToMediaStore) {
        enqueue(track, playlist, saveToMediaStore);
    }

    /**
     * Queues every playable track of the playlist, newest first (TrackAction kind 2, which saves a
     * track already cached into the playlist's copy on the device instead).
     */
    public void downloadPlaylist(AudioCollection playlist, boolean saveToMediaStore) {
        new TrackAction(this, playlist, saveToMediaStore).invoke();
    }

    /** Cancels every request of a batch. */
    public void cancelPlaylist(String batchKey) {
        Iterator<DownloadRequest> iterator = new ArrayList<>(activeRequests.values()).iterator();
        while (iterator.hasNext()) {
            DownloadRequest request = iterator.next();
            if (batchKey.equals(request.batchKey)) {
                cancel(request);
            }
        }
        playlistEntries.remove(batchKey);
        counters.remove(batchKey);
        publishProgress();
    }

    private void cancel(DownloadRequest request) {
        request.cancelled = true;
        HttpURLConnection connection = request.connection;
        if (connection != null) {
            connection.disconnect();
        }
        if (request.task != null) {
            request.task.cancel(true);
        }
        activeRequests.remove(request.track.key);
        cleanUp(request);
    }

    /**
     * The track menus' removals: fromPlaylistOnly ("remove from playlist") drops only the offline
     * playlist's entry; otherwise ("remove from cache") the cached audio and covers go (a load still
     * running is cancelled), and the offline library forgets the track: its row (and so its playlist
     * entries), its entries in the offline collections and in the list it was removed from.
     */
    public void deleteDownloaded(AudioTrack2 track, AudioCollection playlist, boolean fromPlaylistOnly) {
        CacheDatabase database = main.effectsSettings;
        if (fromPlaylistOnly) {
            if (database != null) {
                database.removeTrackFromPlaylist(playlist, track.audioId);
            }
            return;
        }
        DownloadRequest request = activeRequests.get(track.key);
        if (request != null) {
            cancel(request);
            complete(request, null);
        }
        String name = buildFileName(track, false, "mp3");
        new File(audioDir, name).delete();
        new File(coverDir, name + "BIG").delete();
        track.isDownloaded = false;
        track.isPlayable = false;
        if (database != null) {
            database.getWritableDatabase().delete("audios", "loc = 0 AND mid = ? AND owner_id = ?",
                    new String[]{String.valueOf(track.aid), String.valueOf(track.ownerId)});
        }
        for (Object item : ((Playlist) main.dataCaches.offline).items.items) {
            for (Object copy : new ArrayList<>(((AudioCollection) item).queue.items)) {
                if (((AudioTrack2) copy).key.equals(track.key)) {
                    ObservableList.removeItem(((AudioCollection) item).queue, copy);
                }
            }
        }
        if (playlist != null) {
            ObservableList.removeItem(playlist.queue, track);
        }
        publishProgress();
    }

    /** From any thread: hands the progress to the main thread (UiRunnable kind 2). */
    public void updateProgress(int percent, DownloadRequest request) {
        if (percent == request.lastPercent) {
            return;
        }
        request.lastPercent = percent;
        handler.post(new UiRunnable(this, percent, request, 2));
    }

    /** Main thread: the result of DownloadTask (BackgroundTask kind 15). */
    public void finish(DownloadRequest request, Exception error) {
        if (request.cancelled || released) {
            cleanUp(request);
            return;
        }
        Object result = null;
        if (error == null) {
            try {
                result = store(request);
            } catch (IOException e) {
                Log.w("Downloads", "Cannot store download", e);
                error = e;
            }
        }
        if (error != null) {
            cleanUp(request);
        }
        complete(request, error == null ? result : null);
    }

    /** Moves the finished temp file to its place and records it. */
    private Object store(DownloadRequest request) throws IOException {
        File temp = request.tempFile;
        AudioTrack2 track = request.track;
        if (!request.saveToMediaStore) {
            File target = new File(audioDir, buildFileName(track, false, "mp3"));
            move(temp, target);
            track.isDownloaded = true;
            // isPlayable is what the player and the lists read as "a cached copy exists".
            track.isPlayable = true;
            CacheDatabase database = main.effectsSettings;
            if (database != null) {
                // Its row id, as a track read back from the database has it (menus and the list order use it).
                track.audioId = database.insertTrack(track);
                // The auth module's key -> offline id map, which a start fills from the database.
                ((ConcurrentHashMap) main.getAuthModule().cache).put(track.idKey, track.audioId);
            }
            return target;
        }
        if (Build.VERSION.SDK_INT >= 29) {
            if (request.mediaUri != null) {
                ContentValues values = new ContentValues();
                values.put("is_pending", Integer.valueOf(0));
                context.getContentResolver().update(request.mediaUri, values, null, null);
            }
            if (temp != null) {
                temp.delete();
            }
            return request.mediaUri;
        }
        downloadDir.mkdirs();
        File target = new File(downloadDir, request.fileName);
        move(temp, target);
        return target;
    }

    private static void move(File from, File to) throws IOException {
        if (from == null) {
            throw new IOException("No downloaded file");
        }
        if (from.renameTo(to)) {
            return;
        }
        InputStream input = new FileInputStream(from);
        try {
            OutputStream output = new FileOutputStream(to);
            try {
                byte[] buffer = new byte[65536];
                int read;
                while ((read = input.read(buffer)) >= 0) {
                    output.write(buffer, 0, read);
                }
            } finally {
                output.close();
            }
        } finally {
            input.close();
        }
        from.delete();
    }

    /** Deletes what a failed or cancelled request left (temp file, pending MediaStore row). */
    public void cleanUp(DownloadRequest request) {
        if (request.tempFile != null) {
            request.tempFile.delete();
        }
        if (request.mediaUri != null && !request.finished) {
            try {
                context.getContentResolver().delete(request.mediaUri, null, null);
            } catch (RuntimeException ignored) {
                // The row may already be gone.
            }
            request.mediaUri = null;
        }
    }

    /** Main thread: ends a request (result null = failed or skipped) and updates its batch. */
    public void complete(DownloadRequest request, Object result) {
        if (activeRequests.get(request.track.key) == request) {
            activeRequests.remove(request.track.key);
        }
        request.finished = true;
        // The row shows the track's duration again, not its last percent.
        request.track.progress = -1;
        int[] counter = counters.get(request.batchKey);
        if (counter != null) {
            counter[result != null ? 1 : 2]++;
        }
        for (Object key : request.subscriberKeys) {
            DownloadSubscription subscription = subscriptions.get(key);
            if (subscription != null && subscription.listener != null) {
                subscription.listener.onFinished(request.track.key, result != null);
            }
        }
        publishProgress();
    }

    /** Tells the track's listeners about its state (progress changes between batch updates). */
    public void publishState() {
        if (!notifying) {
            publishProgress();
        }
    }

    /** Rebuilds the batch statuses; a batch whose tracks are all done is dropped. */
    public void publishProgress() {
        if (notifying) {
            return;
        }
        ArrayList<DownloadStatus> statuses = new ArrayList<>();
        Iterator<Map.Entry<String, BatchProgress>> iterator = playlistEntries.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, BatchProgress> entry = iterator.next();
            String key = entry.getKey();
            int[] counter = counters.get(key);
            int total = counter == null ? 0 : counter[0];
            int completed = counter == null ? 0 : counter[1];
            int failed = counter == null ? 0 : counter[2];
            if (completed + failed >= total) {
                iterator.remove();
                counters.remove(key);
                continue;
            }
            // The running tracks count with their own percent.
            int running = 0;
            for (DownloadRequest request : activeRequests.values()) {
                if (key.equals(request.batchKey) && request.lastPercent > 0) {
                    running += request.lastPercent;
                }
            }
            int percent = total == 0 ? 0 : Math.min(99, ((completed + failed) * 100 + running) / total);
            statuses.add(new DownloadStatus(key, entry.getValue().playlist, total, completed, failed, percent));
        }
        progressSink.setValue(statuses);
    }

    /** Stops everything (the activity is gone). */
    public void release() {
        released = true;
        for (DownloadRequest request : new ArrayList<>(activeRequests.values())) {
            cancel(request);
        }
    }
}
