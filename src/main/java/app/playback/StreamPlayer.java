/*
 * Abstract base for a playback engine. It implements PlaybackEngine by forwarding most interface
 * calls to abstract hooks with different names, which subclasses supply. It keeps ready and
 * buffering flags and a 19-entry list of equalizer bands. The handlePrepared, handleError,
 * pushState and syncSettings callbacks report to the MediaPlaybackService behind the holder, but
 * only when holder.isReady(); otherwise they at most update local flags.
 */
package app.playback;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;
import android.util.Log;

import app.effects.NativeEffectsSettings;
import app.layout2.ViewStateHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class StreamPlayer implements PlaybackEngine {

    /**
     * Its host is cast to MediaPlaybackService wherever the service is updated.
     */
    public final ViewStateHelper holder;
    /**
     * Written only by setLoudnessEnabled.
     */
    public boolean playing;
    public boolean ready;
    public boolean buffering;
    /**
     * Always 19 floats: zeros from the constructor, replaced as a whole by setBands.
     */
    public ArrayList bands;
    public boolean equalizerEnabled;
    public int status;
    public final Context context;

    public abstract boolean isPlaybackActive();

    public abstract void release2();

    public abstract void seekTo2(int position);

    public abstract void startPlayback();

    public abstract void setLooping(boolean looping);

    public abstract int getPosition2();

    public abstract int getDuration2();

    public abstract long getBufferedPosition();

    public abstract void onStart();

    public abstract void onStop();

    public abstract boolean canResume();

    public abstract void refresh();

    public abstract void openUrl(String url) throws IOException;

    public StreamPlayer(Context context, ViewStateHelper stateHolder) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        this.holder = stateHolder;
        ArrayList list = new ArrayList<>(19);
        for (int i = 0; i < 19; i++) {
            list.add(Float.valueOf(0.0F));
        }
        this.bands = list;
    }

    @Override
    public void applySettings(NativeEffectsSettings settings) {
        Intrinsics.checkNotNullParameter(settings, "settings");
    }

    public void onEnabledChanged(boolean enabled) {
        this.refresh();
    }

    public final void handlePrepared() {
        // The local flags are set before the readiness check, so they stay correct even when the
        // service is not notified.
        this.ready = true;
        this.buffering = false;
        ViewStateHelper holder = this.holder;
        if (!holder.isReady()) {
            return;
        }
        MediaPlaybackService service = (MediaPlaybackService) holder.host;
        if (service.destroyed) {
            return;
        }
        Log.d(service.logTag, "onPrepared");
        service.playing = true;
        service.pendingStart = false;
        service.getPlaySession().retryCount = 0;
        // A pending seek index of 0 or more is applied once and then reset to -1.
        int i = service.pendingTrackIndex;
        EngineProxy proxy = service.equalizer;
        if (i >= 0) {
            proxy.seekTo(i);
            service.pendingTrackIndex = -1;
        }
        if (service.getPlaySession().engineActive) {
            proxy.release();
        }
        service.updatePlaybackState();
    }

    @Override
    public final void setBands(boolean enabled, List values) {
        Intrinsics.checkNotNullParameter(values, "bands");
        this.equalizerEnabled = enabled;
        ArrayList list = new ArrayList<>(19);
        // Shorter input is padded with zeros and longer input is cut at 19; for example, 10 values
        // leave bands 10 to 18 at 0.
        for (int i = 0; i < 19; i++) {
            list.add(Float.valueOf(((Number) (i >= 0 && i < values.size() ? values.get(i) : Float.valueOf(0.0F)))
                    .floatValue()));
        }
        this.bands = list;
        onEnabledChanged(enabled);
    }

    public final void handleError() {
        this.ready = false;
        this.buffering = false;
        ViewStateHelper holder = this.holder;
        if (!holder.isReady()) {
            return;
        }
        MediaPlaybackService service = (MediaPlaybackService) holder.host;
        // A track with a local id gets an unavailable-stream title; otherwise the track and
        // position are stored on the service, and then the queue is forced to reload and stopped.
        if (service.getPlaySession().currentAudio.hasLocalId()) {
            holder.updateTitle("Эфир недоступен · Повторите воспроизведение");
        } else {
            service.track = service.getPlaySession().currentAudio;
            service.startIndex = service.getCurrentPosition();
        }
        service.playing = false;
        service.pendingStart = false;
        PlaybackController queue = service.getPlaySession();
        queue.forceReload = true;
        queue.stop();
    }

    public final void restart() {
        if (this.holder.isReady()) {
            ((MediaPlaybackService) this.holder.host).restartPlayback();
        }
    }

    public final void resumeIfAllowed() {
        if (this.canResume()) {
            this.startPlayback();
        }
    }

    public final void syncSettings() {
        ViewStateHelper holder = this.holder;
        if (!holder.isReady()) {
            return;
        }
        boolean state = ((StreamPlayer) ((D0.a_2) holder.store).b()).buffering;
        MediaPlaybackService service = (MediaPlaybackService) holder.host;
        service.pendingStart = state;
        service.updatePlaybackState();
    }

    /**
     * pause() runs the onStart hook and release() runs onStop, so subclasses implement those hooks
     * under this mapping.
     */
    @Override
    public final void pause() {
        onStart();
    }

    @Override
    public final void release() {
        onStop();
    }

    @Override
    public final void close() {
        ready = false;
        buffering = false;
        release2();
    }

    /**
     * Returns the getPosition2 hook, and getPosition returns the buffered-position hook.
     */
    @Override
    public final int getAudioSessionId() {
        return getPosition2();
    }

    @Override
    public final long getPosition() {
        return getBufferedPosition();
    }

    /**
     * Stores the flag in playing and passes it to the setLooping hook.
     */
    @Override
    public final void setLoudnessEnabled(boolean enabled) {
        playing = enabled;
        setLooping(enabled);
    }

    @Override
    public final void seekTo(int position) {
        seekTo2(position);
    }

    @Override
    public final int getDuration() {
        return getDuration2();
    }

    @Override
    public final boolean isPlaying() {
        return isPlaybackActive();
    }

    /**
     * Returns false here whatever the ready field holds; subclasses may override it, whereas
     * isPrepared is final and always returns false.
     */
    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public final boolean isPrepared() {
        return false;
    }

    /**
     * Copies ready and buffering from the player the store returns to the service, then either
     * reports the item as failed or marks the queue for a forced reload.
     */
    public final void pushState() {
        ViewStateHelper holder = this.holder;
        if (holder.isReady()) {
            D0.a_2 store = (D0.a_2) holder.store;
            boolean isPrepared = ((StreamPlayer) store.b()).ready;
            MediaPlaybackService service = (MediaPlaybackService) holder.host;
            service.playing = isPrepared;
            service.pendingStart = ((StreamPlayer) store.b()).buffering;
            PlaybackController queue = service.getPlaySession();
            if (queue.engineActive) {
                queue.onItemFailed();
            } else {
                queue.forceReload = true;
            }
        }
    }
}
