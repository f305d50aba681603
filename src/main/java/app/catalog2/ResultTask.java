/*
 * Applies a finished background result in one of two modes chosen by the constructor. Kind 0,
 * posted by InfoFetchTask on the cache's handler, stores a track lookup in RadioInfoCache and
 * hands it to the current callback. Kind 1 installs artwork on MediaPlaybackService. The argument,
 * info and bitmap fields hold different types depending on the kind.
 */
package app.catalog2;

import android.graphics.Bitmap;
import android.os.SystemClock;

import api.ApiTask;
import app.album.AudioState;
import app.album.AudioTrack2;
import app.observable.LiveData;
import app.playback.MediaPlaybackService;

public final class ResultTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;
    public final String key;
    public final Object info;
    public final Object bitmap;
    public final long version;

    public ResultTask(RadioInfoCache target, E0.k_2 retryLater, String key, E0.o_2 result, E0.n_2 ttl, long version) {
        this.kind = 0;
        this.target = target;
        this.argument = retryLater;
        this.key = key;
        this.info = result;
        this.bitmap = ttl;
        this.version = version;
    }

    public ResultTask(MediaPlaybackService target, long version, AudioTrack2 track, Bitmap artwork, Bitmap downloaded, String key) {
        this.kind = 1;
        this.target = target;
        this.version = version;
        this.argument = track;
        this.info = artwork;
        this.bitmap = downloaded;
        this.key = key;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                RadioInfoCache cache = (RadioInfoCache) this.target;
                // loading is cleared before the disabled check, so a released cache is not left
                // marked as busy.
                cache.loading = false;
                if (cache.disabled) {
                    return;
                }

                long now = SystemClock.elapsedRealtime();
                if (((E0.k_2) this.argument).f) {
                    // A rate-limited fetch delays the next one to at least 60 s from now, and
                    // never shortens a later retryAt that is already set.
                    cache.retryAt = Math.max(cache.retryAt, now + 60000L);
                }

                E0.o_2 result = (E0.o_2) this.info;
                // The expiry counts from delivery here; a found track with a ttl of 86,400,000 ms
                // gets now plus one day.
                CacheEntry entry = new CacheEntry((RadioTrackInfo) result.g, now + ((E0.n_2) this.bitmap).f);
                cache.cache.put(this.key, entry);
                // The entry is cached even for a superseded request, but only the request that
                // still matches requestId reaches the callback.
                if (cache.requestId == this.version) {
                    ApiTask callback = cache.callback;
                    if (callback != null) {
                        callback.invoke(result.g);
                    }
                }
                break;
            }

            default: {
                MediaPlaybackService service = (MediaPlaybackService) this.target;
                if (service.destroyed) {
                    return;
                }
                // The artwork is dropped unless the service is alive and the version, the current
                // track and the play session's current audio all still match this task.
                if (service.trackVersion != this.version) {
                    return;
                }
                AudioTrack2 track = (AudioTrack2) this.argument;
                if (service.currentTrack != track) {
                    return;
                }
                if (service.getPlaySession().currentAudio != track) {
                    return;
                }

                service.artwork = (Bitmap) this.info;
                if ((Bitmap) this.bitmap != null) {
                    // The key is stored on the track, and the track is re-posted to the remote
                    // controller's queueTrack, only when a downloaded bitmap exists.
                    track.extra = this.key;
                    AudioState state = service.remoteController;
                    if (state != null) {
                        LiveData queueTrack = state.queueTrack;
                        if (queueTrack != null) {
                            queueTrack.postValue(track);
                        }
                    }
                }

                service.scheduleNotificationUpdate();
            }
        }
    }
}
