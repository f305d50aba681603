/*
 * Plays a stream or track through a player object held in exoPlayer: startPlayback creates it,
 * openUrl gives it a media item, and HlsPlayerListener reports its events back to this class. When
 * isRadio is set, seeking is skipped, position, duration and buffered position read as zero, and
 * the source factory gets its own network config. For radio, an end or error event reconnects
 * through scheduleRetry, which uses longer delays on the main-thread handler each time. The retry
 * state (reconnecting, retryCount, retryTask) is shared by openUrl, onStart, release2 and the
 * listener. openUrl resets that state and throws unless startPlayback has already run.
 */
package app.playback;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;
import app.adapters.CallbackAdapter;
import app.layout2.ViewStateHelper;
import app.modules.TaskRunnable;

import B.J0_2;
import B.K0_2;
import B.K_2;
import B.L0_2;
import B.N0_2;
import B.O0_2;
import B.P0_2;
import B.S0_2;
import B.X_2;
import B.Z_2;
import B.b0_2;
import B.c0_2;
import B.e0_2;
import B.g0_2;
import B.i0_2;
import B.x0_2;

import android.content.Context;
import android.media.AudioTrack;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.media.session.q_2;
import android.view.Surface;

import com.google.android.exoplayer2.source.hls.HlsMediaSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ExoAudioPlayer extends StreamPlayer {
    /**
     * Current player instance. It is null before startPlayback and after release2, and the
     * listener compares against it so events from a replaced or released player are dropped.
     */
    public K_2 exoPlayer;
    /**
     * Runs the delayed retry tasks on the main looper; pending work is removed by passing the same
     * retryTask reference back to removeCallbacks.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final boolean isRadio;
    /**
     * True while a radio stream should be kept alive. openUrl sets it from isRadio; onStart,
     * release2 and scheduleRetry clear it, the last one once it runs out of retries.
     */
    public boolean reconnecting;
    /**
     * Retries made since the last openUrl, or since the listener last saw state 3 on a radio
     * stream. It sets both the next delay and the cap of five.
     */
    public int retryCount;
    /**
     * Retry waiting on handler, or null; while it is non-null scheduleRetry posts nothing more.
     */
    public TaskRunnable retryTask;

    public ExoAudioPlayer(Context context, ViewStateHelper viewStateHelper, boolean isRadio) {
        super(context, viewStateHelper);
        Intrinsics.checkNotNullParameter(context, "context");
        this.isRadio = isRadio;
    }

    /**
     * Acts only while reconnecting is set and no retry is pending, so repeated end or error events
     * cannot stack retries.
     */
    public static final void scheduleRetry(ExoAudioPlayer exoAudioPlayer) {
        if (exoAudioPlayer.reconnecting && exoAudioPlayer.retryTask == null) {
            // Counts 0 through 4 each post one retry, waiting 1+2+4+8+16 = 31 s in total, before
            // this branch gives up and calls handleError.
            if (exoAudioPlayer.retryCount >= 5) {
                exoAudioPlayer.reconnecting = false;
                exoAudioPlayer.handleError();
                return;
            }
            exoAudioPlayer.buffering = true;
            exoAudioPlayer.syncSettings();
            // retry with exponential backoff: 1s, 2s, 4s, ...
            TaskRunnable task = new TaskRunnable(exoAudioPlayer, exoAudioPlayer.exoPlayer, 22);
            exoAudioPlayer.retryTask = task;
            exoAudioPlayer.handler.postDelayed(task, 1000 << exoAudioPlayer.retryCount);
            // Incremented after the post so the first delay uses a shift of zero; at count 4 the
            // delay is 16000 ms.
            exoAudioPlayer.retryCount++;
        }
    }

    public void setBandGain(int band, float gain) {
    }

    @Override // app.playback.StreamPlayer
    public void setLooping(boolean lowered) {
        K_2 clock = this.exoPlayer;
        if (clock != null) {
            // The same 0.5 or 1.0 choice is applied when the player is built in startPlayback,
            // based on the playing flag.
            clock.A(lowered ? 0.5f : 1.0f);
        }
    }

    @Override // app.playback.StreamPlayer
    public void refresh() {
        // Pushes five bands from the shared bands list, the same count that
        // MediaPlayerAudio.refresh walks.
        for(int i=0; i<5; i++) {
            setBandGain(i, ((Number) bands.get(i)).floatValue());
        }
    }

    @Override // app.playback.StreamPlayer
    public boolean isPlaybackActive() {
        K_2 clock = this.exoPlayer;
        return clock != null && clock.p();
    }

    @Override // app.playback.StreamPlayer
    public void onStart() {
        K_2 clock = this.exoPlayer;
        if (clock != null) {
            clock.y(false);
        }
        // For radio, reconnecting is also switched off and any queued retry is removed, so no
        // backoff task fires after this call.
        if (this.isRadio) {
            this.reconnecting = false;
            TaskRunnable task = this.retryTask;
            if (task != null) {
                this.handler.removeCallbacks(task);
            }
            this.retryTask = null;
            final K_2 clock2 = this.exoPlayer;
            if (clock2 != null) {
                clock2.F();
                clock2.F();
                clock2.y.c(1, clock2.p());
                clock2.B(null);
                new g0.a_2(n0.N_2.j, clock2.Y.r);
            }
        }
    }

    @Override // app.playback.StreamPlayer
    public void onStop() {
        K_2 clock = this.exoPlayer;
        if (clock != null) {
            clock.y(true);
        }
    }

    @Override // app.playback.StreamPlayer
    public void seekTo2(int seconds) {
        if (!this.isRadio) {
            K_2 clock = this.exoPlayer;
            if (clock != null) {
                // Seconds become milliseconds as a long, so large inputs do not overflow int; 90
                // gives 90000.
                clock.d(clock.k(), seconds * 1000L);
            }
        }
    }

    @Override // app.playback.StreamPlayer
    public boolean canResume() {
        // True only when no player exists, that is before startPlayback or after release2.
        return this.exoPlayer == null;
    }

    @Override // app.playback.StreamPlayer
    public void release2() {
        // The retry machinery is cancelled first, so no queued task runs against a player that is
        // being torn down.
        this.reconnecting = false;
        TaskRunnable task = this.retryTask;
        if (task != null) {
            this.handler.removeCallbacks(task);
        }
        this.retryTask = null;
        K_2 clock = this.exoPlayer;
        // exoPlayer is detached before teardown, so listener callbacks raised during teardown fail
        // their identity check and return early.
        this.exoPlayer = null;
        if (clock != null) {
            // Logs the release with the instance's identity hash in hex, followed by two bracketed
            // values read from shared static state.
            StringBuilder sb = new StringBuilder("Release ");
            sb.append(Integer.toHexString(System.identityHashCode(clock)));
            sb.append(" [ExoPlayerLib/2.18.4] [");
            sb.append(k0.x_2.e);
            sb.append("] [");
            HashSet hashSet = B.S_2.a;
            String str;
            synchronized(B.S_2.class) {
                str = B.S_2.b;
            }
            sb.append(str);
            sb.append("]");
            k0.a_2.q("ExoPlayerImpl", sb.toString());
            clock.F();
            if (k0.x_2.a < 21) {
                AudioTrack audioTrack = clock.L;
                if (audioTrack != null) {
                    audioTrack.release();
                    clock.L = null;
                }
            }
            clock.x.e();
            L0_2 postingHolder = clock.z;
            K0_2 audioCapabilitiesReceiver = postingHolder.e;
            if (audioCapabilitiesReceiver != null) {
                // unregisterReceiver can throw if the receiver is no longer registered; the error
                // is only logged and the field is still cleared.
                try {
                    postingHolder.a.unregisterReceiver(audioCapabilitiesReceiver);
                } catch (RuntimeException e2) {
                    k0.a_2.A("StreamVolumeManager", "Error unregistering stream volume receiver", e2);
                }
                postingHolder.e = null;
            }
            S0_2 presetAction = clock.A;
            presetAction.b = false;
            // Any wake lock and Wi-Fi lock stored on the player are released after their holders'
            // b flags are set to false.
            PowerManager.WakeLock wakeLock = (PowerManager.WakeLock) presetAction.d;
            if (wakeLock != null) {
                wakeLock.release();
            }
            S0_2 presetAction2 = clock.B_3;
            presetAction2.b = false;
            WifiManager.WifiLock wifiLock = (WifiManager.WifiLock) presetAction2.d;
            if (wifiLock != null) {
                wifiLock.release();
            }
            B.g_2 audioFocusManager = clock.y;
            audioFocusManager.c = null;
            audioFocusManager.a();
            if (!clock.k.x()) {
                clock.l.e(10, new B.s_2(1));
            }
            clock.l.d();
            clock.i.a.removeCallbacksAndMessages(null);
            j0.f_2 meter = clock.t;
            C.f_2 listener = clock.r;
            CopyOnWriteArrayList copyOnWriteArrayList = (CopyOnWriteArrayList) ((j0.s_2) meter).b.f;
            // Entries whose listener is this player's r are flagged and removed; a
            // CopyOnWriteArrayList iterates over a snapshot, so removing during the loop is
            // allowed.
            for (j0.e_2 entry : (CopyOnWriteArrayList<j0.e_2>) copyOnWriteArrayList) {
                if (entry.b == listener) {
                    entry.c = true;
                    copyOnWriteArrayList.remove(entry);
                }
            }
            clock.Y = clock.Y.e(1);
            x0_2 playbackInfo = clock.Y;
            clock.Y = playbackInfo.a(playbackInfo.b);
            clock.Y.p = clock.Y.r;
            clock.Y.q = 0L;
            C.f_2 listener2 = clock.r;
            k0.u_2 handlerWrapper = listener2.m;
            k0.a_2.h(handlerWrapper);
            J0_2 releaseTask = new J0_2(5, listener2);
            handlerWrapper.c(releaseTask);
            clock.h.a();
            Surface surface = clock.N;
            // A surface held by the player is released and the field cleared.
            if (surface != null) {
                surface.release();
                clock.N = null;
            }
            final int x = g0.a_2.a;
        }
    }

    @Override // app.playback.StreamPlayer
    public int getPosition2() {
        if (this.isRadio) {
            return 0;
        }
        K_2 clock = this.exoPlayer;
        long duration;
        // Two branches take a millisecond value from the player's timeline, one through the
        // current period and one through the current window.
        if (clock != null) {
            clock.F();
            if (clock.s()) {
                x0_2 playbackInfo = clock.Y;
                b0.w_2 periodId = playbackInfo.b;
                Object periodUid = periodId.a;
                P0_2 timeline = playbackInfo.a;
                N0_2 period = clock.n;
                timeline.g(periodUid, period);
                duration = k0.x_2.I(period.a(periodId.b, periodId.c));
            } else {
                P0_2 timeline = clock.n();
                if (timeline.p()) {
                    // An empty timeline yields -9223372036854775807, which the clamp below turns
                    // into 0.
                    duration = -9223372036854775807L;
                } else {
                    duration = k0.x_2.I(timeline.m(clock.k(), (O0_2) clock.a, 0L).n);
                }
            }
        } else {
            duration = 0L;
        }

        // Negative values clamp to 0 before integer division to whole seconds; 125400 ms gives
        // 125.
        return (int) ((duration >= 0L ? duration : 0L) / 1000);
    }

    @Override // app.playback.StreamPlayer
    public int getDuration2() {
        if (this.isRadio) {
            return 0;
        }
        K_2 clock = this.exoPlayer;
        // Milliseconds from clock.l() truncated to whole seconds; a missing player gives 0.
        return (int) ((clock != null ? clock.l() : 0L) / 1000);
    }

    @Override // app.playback.StreamPlayer
    public long getBufferedPosition() {
        if (!this.isRadio) {
            K_2 clock = this.exoPlayer;
            if (clock != null) {
                // Same clock.l() value as getDuration2, but left in milliseconds.
                return clock.l();
            }
            return 0L;
        }
        return 0L;
    }

    @Override // app.playback.StreamPlayer
    public void startPlayback() {
        // Assigns a fresh player to exoPlayer on each call; nothing here releases an earlier
        // instance, which is what release2 does.
        CallbackAdapter adapter = new CallbackAdapter(2, this);
        b0.l_2 sourceFactory = new b0.l_2(this.context);
        B.t_2 builder = new B.t_2(this.context, adapter, sourceFactory);
        if (this.isRadio) {
            N.e_2 networkConfig = new N.e_2(1);
            networkConfig.j = "LKMP Radio";
            networkConfig.f = 10000;
            networkConfig.g = 15000;
            networkConfig.h = true;
            sourceFactory.b = networkConfig;
            B1.L_2 loader = sourceFactory.a;
            // The loader's two maps are cleared only when the config object actually changes, so
            // the same config set twice keeps them.
            if (networkConfig != (j0.l_2) loader.i) {
                loader.i = networkConfig;
                ((HashMap) loader.f).clear();
                ((HashMap) loader.h).clear();
            }
            // The builder's q flag must still be false at each check; it is set just before
            // construction, so each builder produces one player.
            k0.a_2.g(!builder.q);
            builder.i = 2;
        }
        k0.a_2.g(!builder.q);
        builder.q = true;
        K_2 clock = new K_2(builder);
        this.exoPlayer = clock;
        clock.A(this.playing ? 0.5f : 1.0f);
        // The listener keeps this exact instance, so its callbacks are ignored once exoPlayer is
        // replaced or cleared.
        clock.l.a(new HlsPlayerListener(this, clock));
    }

    @Override // app.playback.StreamPlayer
    public void openUrl(String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        // Each new URL resets the retry state: any pending retry is removed, the count returns to
        // 0, and reconnecting turns on only for radio.
        TaskRunnable task = this.retryTask;
        if (task != null) {
            this.handler.removeCallbacks(task);
        }
        this.retryTask = null;
        this.retryCount = 0;
        this.reconnecting = this.isRadio;
        K_2 clock = this.exoPlayer;
        if (clock == null) {
            throw new IllegalStateException("Required value was null.");
        }
        // ready stays false and buffering true until the listener reports state 3.
        this.ready = false;
        this.buffering = true;
        clock.y(false);
        // The media item uses the URL as returned by M0.e_2.q0 with this suffix argument, while
        // the HLS test below reads the path of the unmodified url.
        String streamUrl = M0.e_2.q0(url, "?siren=1");
        int itemDefault = g0_2.g;
        X_2 configBuilder = new X_2();
        n0.B_2 builder = n0.D_2.g;
        n0.N_2 emptyItems = n0.N_2.j;
        List emptyList = Collections.EMPTY_LIST;
        n0.N_2 constants = n0.N_2.j;
        e0_2 itemSpec = e0_2.c;
        Uri uri = Uri.parse(streamUrl);
        g0_2 mediaItem = new g0_2(
                "",
                new Z_2(configBuilder),
                uri != null ? new c0_2(uri, null, emptyList, constants) : null,
                new b0_2(-9223372036854775807L, -9223372036854775807L, -9223372036854775807L, -3.4028235E38f, -3.4028235E38f),
                i0_2.G,
                itemSpec
        );
        // Only the path is tested, so query strings never affect the choice, and the test ignores
        // case, so a path ending in /live/INDEX.M3U8 still picks HLS.
        String path = Uri.parse(url).getPath();
        // The HLS source is used only for non-radio URLs whose path passes StringsKt.endsWith for ".m3u8".
        // Everything else goes through the default source.
        if (this.isRadio || path == null || !StringsKt.endsWith(path, ".m3u8", true)) {
            n0.N_2 items = n0.D_2.m(mediaItem);
            clock.F();
            ArrayList sources = new ArrayList<>();
            // Each item becomes a source through clock.q; here the list holds only mediaItem.
            for (int i = 0; i < items.i; i++) {
                g0_2 item = (g0_2) items.get(i);
                sources.add(clock.q.a(item));
            }
            clock.x(sources);
        } else {
            q_2 dataSourceFactory = new q_2(24, this.context);
            e0.n_2 mediaSource = new e0.n_2(new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem.exo));
            clock.F();
            List singletonList = Collections.singletonList(mediaSource);
            clock.F();
            clock.x(singletonList);
        }
        clock.v();
    }
}
