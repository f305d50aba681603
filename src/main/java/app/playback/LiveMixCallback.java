/*
 * Receives the result of an asynchronous TrackSession open and, if it still belongs to the current
 * playback, adds it to the engine as a live mix track. A session that arrives after the service
 * was destroyed, after the play session id changed, or for a track other than the current audio's
 * release key is closed at once. Otherwise onResult builds an AudioPlayer wrapped in a
 * PlayerAdapter, wires it to the AudioController through a shared holder and attaches it to the
 * EngineProxy. It then applies the requested volume and refreshes the published playback state. A
 * null session returns without doing anything.
 */
package app.playback;

import android.util.Log;

import app.audio.AudioController;
import app.common.UnitMarker;
import app.functions.ActionHandler;
import app.internal.ErrorHolder;
import app.modules.AudioPlayer;
import app.modules.EngineCallback;
import app.modules.EngineStartTask;
import app.modules.ErrorHandler;
import app.modules.PlayerAdapter;
import app.modules.TrackSession;
import preview.TaskAction;
import app.ui.CallbackReference;

import java.util.Objects;

public final class LiveMixCallback implements ActionHandler {
    public final MediaPlaybackService service;
    public final int sessionId;
    public final float volume;

    public LiveMixCallback(MediaPlaybackService musicService, int sessionId, float volume) {
        this.service = musicService;
        this.sessionId = sessionId;
        this.volume = volume;
    }

    @Override // app.functions.ActionHandler
    public final Object onResult(Object sessionResult, Object failure) {
        TrackSession trackSession = (TrackSession) sessionResult;
        Throwable throwable = (Throwable) failure;
        if (trackSession != null) {
            MediaPlaybackService musicService = this.service;
            // Any one of the three stale conditions closes the session, so a result for an earlier
            // request or track is never left open.
            if (musicService.destroyed || this.sessionId != musicService.getPlaySession().sessionId || !Objects.equals(musicService.getPlaySession().currentAudio.getReleaseKey(), trackSession.track)) {
                trackSession.close();
            } else {
                musicService.getPlaySession();
                AudioController audioController = musicService.trackQueue;
                audioController.getClass();
                Object host = audioController.host;
                EngineProxy engineProxy = (EngineProxy) host;
                // The engine position is read once, before any mixer objects exist, and handed to
                // the AudioPlayer as its starting value.
                long position = engineProxy.getPosition();
                // The shared reference the start task, error handler and callback read (Ref.ObjectRef).
                kotlin.jvm.internal.Ref.ObjectRef errorHolder = new kotlin.jvm.internal.Ref.ObjectRef();
                // The start task, error handler and engine callback are created before the adapter
                // they need. The AudioPlayer needs them, and the PlayerAdapter needs the
                // AudioPlayer, so errorHolder stays empty until the adapter is stored in it below.
                EngineStartTask engineStartTask = new EngineStartTask(audioController, errorHolder, 1);
                ErrorHandler errorHandler = new ErrorHandler(audioController, errorHolder, 1);
                EngineCallback engineCallback = new EngineCallback(audioController, errorHolder, 1);
                TaskAction taskAction = new TaskAction(9, trackSession);
                // A reference to TrackSession.close on this session, given to the AudioPlayer as
                // its close action.
                CallbackReference callbackReference = new CallbackReference(0, trackSession, TrackSession.class, "close", "close()V", 3);
                AudioPlayer audioPlayer = new AudioPlayer(trackSession.expectedSize, taskAction, position, engineStartTask, errorHandler, callbackReference, true, engineCallback);
                PlayerAdapter playerAdapter = new PlayerAdapter(trackSession.track, null, true, audioPlayer);
                // This must happen before attachMixer. Callbacks fired during attachment would
                // otherwise read an empty holder.
                errorHolder.element = playerAdapter;
                try {
                    engineProxy.attachMixer(playerAdapter);
                } catch (Exception e) {
                    trackSession.close();
                    Log.w("StemMix", "Cannot prepare live mix", e);
                }
                audioController.setTrackVolume(trackSession.track, this.volume);
                musicService.updatePlaybackState();
            }
        }
        // Every path returns the same Unit marker, whether the session was attached, closed or
        // null.
        return UnitMarker.UNIT;
    }
}
