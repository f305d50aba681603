/*
 * Runs one of several small callbacks, picked by kind and applied to target with argument. Each
 * branch casts both objects to the types it expects, so a mismatched pairing fails with
 * ClassCastException only when run. The branches cover player error delivery, auth results, UI
 * popups, a playback retry, native player setup and media-session release; any kind outside 0 to
 * 23 takes the session-release branch.
 */
package app.modules;

import android.media.session.MediaSession;
import android.os.Build;
import android.os.Handler;
import android.support.v4.media.session.l_2;
import android.support.v4.media.session.q_2;
import android.util.Log;
import android.view.ViewGroup;

import app.album.AudioTrack2;
import app.album.TrackInfo;
import app.api.ApiException;
import app.audio.AudioController;
import app.auth.AuthResponse;
import app.auth.AuthResultType;
import app.auth.Captcha;
import app.auth.ResultCallback;
import app.auth2.AuthResultHandler;
import app.auth2.AuthStepHandler;
import app.callback.IntCallback;
import app.donation.SessionTracker;
import app.download.AudioDownloader;
import app.list.AudioAdapter;
import app.network.NetworkTypeReporter;
import app.player.CallbackAdapter;
import app.playback.ExoAudioPlayer;
import app.playback.LkmpAudioService;
import app.playback.LoadRequest;
import app.playback.MediaNotifier;
import app.playback.PcmPlayer;
import app.render.AdapterBinding;
import app.ui.DialogBoxHolder;
import app.ui.MessagePopup;
import app.ui.PlaylistLoadCallback;
import app.worker.MediaClock;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import kotlin.Triple;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import sylario.mp3decoder.LKMPlayer;

public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public TaskRunnable(Object target, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        Object arg = this.argument;
        Object receiver = this.target;
        switch (i) {
            case 0:
                AudioPlayer audioPlayer = (AudioPlayer) receiver;
                // The error reaches the player's listener only while the player is not closed, so
                // a close before this runs drops it.
                if (!audioPlayer.closed) {
                    audioPlayer.listener.invoke((Exception) arg);
                    return;
                }
                return;
            case 1:
                // Deletes the downloader's temporary files first, then refreshes the binding with
                // both flags false.
                AudioDownloader.deleteTempFiles(((AudioDownloader) receiver).audioDir);
                ((AdapterBinding) arg).update(false, false);
                return;
            case 2:
                // The network type code is computed when this runs and then handed to the
                // callback.
                int networkType = ((NetworkTypeReporter) receiver).networkTypeCode();
                ((IntCallback) arg).onResult(networkType);
                return;
            case 3:
                AuthResultHandler authResultHandler = (AuthResultHandler) receiver;
                Exception it = (Exception) arg;
                // The message gets a fixed prefix; a null message appears as the text null.
                authResultHandler.onResult(new AuthResponse(true, "Ой:" + it.getMessage(), AuthResultType.ERROR, null));
                return;
            case 4:
                ((ResultCallback) receiver).onResult((AuthResponse) arg);
                return;
            case 5:
                Exception it2 = (Exception) arg;
                ((ResultCallback) receiver).onResult(new AuthResponse(true, String.valueOf(it2.getMessage()), AuthResultType.ERROR, null));
                return;
            case 6:
                ((AuthStepHandler) receiver).onVerificationMethods((AuthResponse) arg);
                return;
            case 7:
                ((AuthResultHandler) receiver).onResult((AuthResponse) arg);
                return;
            case 8:
                AuthResultHandler authResultHandler2 = (AuthResultHandler) receiver;
                // A captcha challenge: an empty message, the CAPTCHA type, and the captcha carried
                // by the ApiException.
                Captcha captcha2 = ((ApiException) arg).captcha;
                authResultHandler2.onResult(new AuthResponse(true, "", AuthResultType.CAPTCHA, captcha2));
                return;
            case 9:
                AuthResultHandler authResultHandler3 = (AuthResultHandler) receiver;
                Exception it3 = (Exception) arg;
                // The same error response as kind 5, sent to an AuthResultHandler instead.
                authResultHandler3.onResult(new AuthResponse(true, String.valueOf(it3.getMessage()), AuthResultType.ERROR, null));
                return;
            case 10:
                AuthResultHandler authResultHandler4 = (AuthResultHandler) receiver;
                Captcha captcha3 = ((ApiException) arg).captcha;
                authResultHandler4.onResult(new AuthResponse(true, "", AuthResultType.CAPTCHA, captcha3));
                return;
            case 11:
                AuthResultHandler authResultHandler5 = (AuthResultHandler) receiver;
                Exception it4 = (Exception) arg;
                authResultHandler5.onResult(new AuthResponse(true, String.valueOf(it4.getMessage()), AuthResultType.ERROR, null));
                return;
            case 12:
                ((AuthResultHandler) receiver).onResult((AuthResponse) arg);
                return;
            case 13:
                AuthResultHandler authResultHandler6 = (AuthResultHandler) receiver;
                Captcha captcha4 = ((ApiException) arg).captcha;
                authResultHandler6.onResult(new AuthResponse(true, "", AuthResultType.CAPTCHA, captcha4));
                return;
            case 14:
                // argument is called with false only when the target's check returns true;
                // otherwise nothing happens.
                if (((Boolean) ((Function0) receiver).invoke()).booleanValue()) {
                    ((Function1) arg).invoke(Boolean.FALSE);
                    return;
                }
                return;
            case 15:
                ((PlaylistLoadCallback) receiver).apply((List) arg);
                return;
            case 16:
                ((Function1) receiver).invoke(arg);
                return;
            case 17:
                AdapterBinding adapterBinding = (AdapterBinding) receiver;
                ((AudioController) adapterBinding.controller).showPlaylistMenu((AudioTrack2) arg, ((AudioAdapter) adapterBinding.adapter).currentSelector);
                return;
            case 18:
                SessionTracker sessionTracker = (SessionTracker) receiver;
                ViewGroup viewGroup = sessionTracker.rootView;
                // rootView must be set; a null root fails here, before any popup is built.
                Intrinsics.checkNotNull(viewGroup);
                ArrayList trackInfo = (ArrayList) arg;
                new MessagePopup(viewGroup, trackInfo).show();
                return;
            case 19:
                SessionTracker sessionTracker2 = (SessionTracker) receiver;
                ViewGroup viewGroup2 = sessionTracker2.rootView;
                Intrinsics.checkNotNull(viewGroup2);
                TrackInfo trackInfo2 = (TrackInfo) arg;
                new DialogBoxHolder(viewGroup2, trackInfo2).show();
                return;
            case 20:
                PcmPlayer pcmPlayer = (PcmPlayer) receiver;
                // The fallback runs only if the request is still the player's current one, so a
                // superseded load cannot trigger it.
                if (pcmPlayer.isCurrent((LoadRequest) arg)) {
                    pcmPlayer.fallback.invoke();
                    return;
                }
                return;
            case 21:
                PcmPlayer pcmPlayer2 = (PcmPlayer) receiver;
                // Skipped once the PCM player has stopped.
                if (!pcmPlayer2.stopped) {
                    pcmPlayer2.callback.onResult((Exception) arg);
                    return;
                }
                return;
            case 22:
                ExoAudioPlayer exoAudioPlayer = (ExoAudioPlayer) receiver;
                // The pending retry is cleared first; it goes ahead only while the player is still
                // reconnecting and the object it was scheduled for is still the current exoPlayer,
                // and then seeks to the current position and prepares again.
                exoAudioPlayer.retryTask = null;
                if (exoAudioPlayer.reconnecting) {
                    B.K_2 mediaClock = (B.K_2) arg;
                    if (exoAudioPlayer.exoPlayer == mediaClock) {
                        if (mediaClock != null) {
                            mediaClock.seekTo(mediaClock.getPosition(), -9223372036854775807L);
                        }
                        if (mediaClock != null) {
                            mediaClock.prepare();
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 23:
                Triple triple = (Triple) receiver;
                // The Triple supplies two ints and a float to initMP3Player, in that order, and
                // the callback is installed only after init.
                LKMPlayer.initMP3Player(((Number) triple.getFirst()).intValue(), ((Number) triple.getSecond()).intValue(), ((Number) triple.getThird()).floatValue());
                LkmpAudioService lkmpAudioService = (LkmpAudioService) arg;
                LKMPlayer.setPlayerCallback(new CallbackAdapter(4, lkmpAudioService));
                return;
            default:
                q_2 mediaSession = (q_2) receiver;
                // A null session skips the release, but currentTrack is still cleared at the end.
                if (mediaSession != null) {
                    l_2 sessionImpl = (l_2) mediaSession.f;
                    sessionImpl.e.kill();
                    MediaSession session = sessionImpl.a;
                    // On API 27, clear the framework session's callback handler before releasing it.
                    if (Build.VERSION.SDK_INT == 27) {
                        try {
                            Field declaredField = session.getClass().getDeclaredField("mCallback");
                            declaredField.setAccessible(true);
                            Handler handler = (Handler) declaredField.get(session);
                            if (handler != null) {
                                handler.removeCallbacksAndMessages(null);
                            }
                        } catch (Exception e) {
                            // A reflection failure is only logged; the release below still runs.
                            Log.w("MediaSessionCompat", "Exception happened while accessing MediaSession.mCallback.", e);
                        }
                    }
                    session.setCallback(null);
                    sessionImpl.b.b.set(null);
                    session.release();
                }
                ((MediaNotifier) arg).currentTrack = null;
                return;
        }
    }
}
