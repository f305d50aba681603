/*
 * Loads cover art for the current radio track and hands the bitmap to the playback service's
 * handler. run first tries the track's own artUrl, passed through LkmpUtils.withImageSize(600,
 * ...) and cached under "radio_song_" plus the track id. If that gives nothing, it falls back to a
 * lookup by cacheKey, album and title. A ResultTask is posted only when some bitmap was found and
 * the running thread was not interrupted.
 */
package app.playback;

import android.graphics.Bitmap;

import app.album.AudioTrack2;
import app.catalog2.RadioTrackInfo;
import app.catalog2.ResultTask;
import app.image.ImageLoader;
import app.welritia.util.LkmpUtils;

public final class ArtworkLoadTask implements Runnable {
    public final String artUrl;
    public final String cacheKey;
    public final boolean forceRefresh;
    public final String album;
    public final MediaPlaybackService service;
    public final String title;
    public final long timestamp;
    public final RadioTrackInfo track;
    public final AudioTrack2 meta;

    public ArtworkLoadTask(String artUrl, MediaPlaybackService musicService, RadioTrackInfo radioTrackInfo, String cacheKey, String album, String title, boolean forceRefresh, long timestamp, AudioTrack2 audioTrack2) {
        this.artUrl = artUrl;
        this.service = musicService;
        this.track = radioTrackInfo;
        this.cacheKey = cacheKey;
        this.album = album;
        this.title = title;
        this.forceRefresh = forceRefresh;
        this.timestamp = timestamp;
        this.meta = audioTrack2;
    }

    @Override
    public final void run() {
        MediaPlaybackService musicService = this.service;
        // An empty artUrl skips the remote lookup, so bitmap stays null and the fallback decides.
        // For track id 42 the cache key is "radio_song_42". This lookup never forces a refresh;
        // only the fallback honours forceRefresh.
        Bitmap bitmap = this.artUrl.length() > 0 ? ((ImageLoader) musicService.getRemoteSessionLazy()).loadScaled(new StringBuilder().append("radio_song_").append(this.track.id).toString(), LkmpUtils.withImageSize(600, this.artUrl), "", false) : null;
        Bitmap bitmap2 = bitmap != null
                ? bitmap
                : ((ImageLoader) musicService.getRemoteSessionLazy()).loadScaled(this.cacheKey, this.album,
                this.title, this.forceRefresh);
        // When both lookups return null, nothing is posted and the service keeps its previous
        // artwork state.
        if (bitmap2 == null) {
            return;
        }
        // A task cancelled by interrupting its thread posts no result. bitmap is passed alongside
        // bitmap2 and is null whenever the image came from the fallback lookup.
        if (!Thread.currentThread().isInterrupted()) {
            musicService.handler.post(new ResultTask(musicService, this.timestamp, this.meta, bitmap2, bitmap, this.artUrl));
        }
    }
}
