package app.callbacks;

import android.util.Log;

import app.playback.MediaPlaybackService;
import app.playback.error.PlaybackErrorListener;

/**
 * Kind 3: the error listener of the service's track queue (MediaPlaybackService.trackQueue). When
 * the active engine fails to prepare, the track counts as failed, as when no source can be opened.
 */
public final class CallbackAdapter implements PlaybackErrorListener {
    public final int kind;
    public final Object target;

    public CallbackAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onError(Throwable error, int duration) {
        MediaPlaybackService service = (MediaPlaybackService) this.target;
        Log.w("MediaPlaybackService", "Engine failed to prepare (duration " + duration + ")", error);
        service.getPlaySession().onTrackFailed();
    }
}
