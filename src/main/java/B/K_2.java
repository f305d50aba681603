package B;

import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ForwardingPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;

import java.util.ArrayList;
import java.util.List;

/**
 * The player (ExoPlayer's ExoPlayerImpl under its obfuscated name). It forwards to a real ExoPlayer
 * built from the given builder, so callers that use the real names (seekTo, prepare ...) reach the
 * library directly. The obfuscated methods hand on to the real calls. The fields stand for the
 * internals that the callers' inlined release and stop code touches: the real release() and stop()
 * already do that work, so here they only hold state (k.x() is the one that releases the player).
 */
public class K_2 extends ForwardingPlayer {
    public final ExoPlayer exo;

    /** Playback info, refreshed from the real player by F(). */
    public x0_2 Y;
    /** Keep-session AudioTrack (only used below API 21). */
    public AudioTrack L;
    public final Noisy x = new Noisy();
    public final L0_2 z;
    public final S0_2 A = new S0_2();
    public final S0_2 B_3 = new S0_2();
    public final g_2 y = new g_2();
    public final Internal k = new Internal();
    public final Listeners l = new Listeners();
    public final UpdateHandler i = new UpdateHandler();
    public final j0.f_2 t = new j0.s_2();
    public final C.f_2 r;
    public final TrackSelector h = new TrackSelector();
    public Surface N;
    public final N0_2 n = new N0_2();
    public final O0_2 a = new O0_2();
    public final b0.l_2 q;

    public K_2(t_2 builder) {
        this(builder, builder.build());
    }

    private K_2(t_2 builder, ExoPlayer player) {
        super(player);
        this.exo = player;
        this.q = builder.mediaSourceFactory;
        this.z = new L0_2(builder.context);
        this.r = new C.f_2(this);
        this.Y = new x0_2(new P0_2(Timeline.EMPTY), new b0.w_2(new Object()), 0L);
    }

    /** setVolume. */
    public void A(float volume) {
        exo.setVolume(volume);
    }

    /** getPlayWhenReady. */
    public boolean p() {
        return exo.getPlayWhenReady();
    }

    /** setPlayWhenReady. */
    public void y(boolean playWhenReady) {
        exo.setPlayWhenReady(playWhenReady);
    }

    /** verifyApplicationThread; also brings Y up to date with the real player. */
    public void F() {
        Timeline timeline = exo.getCurrentTimeline();
        Object uid = timeline.isEmpty() ? new Object() : timeline.getUidOfPeriod(exo.getCurrentPeriodIndex());
        b0.w_2 periodId = exo.isPlayingAd()
                ? new b0.w_2(uid, exo.getCurrentAdGroupIndex(), exo.getCurrentAdIndexInAdGroup(), -1L)
                : new b0.w_2(uid);
        Y = new x0_2(new P0_2(timeline), periodId, com.google.android.exoplayer2.util.Util.msToUs(exo.getCurrentPosition()));
    }

    /** stopInternal: stops the real player (the error argument is always null here). */
    public void B(Object error) {
        exo.stop();
    }

    /** seekTo(mediaItemIndex, positionMs). */
    public void d(int mediaItemIndex, long positionMs) {
        exo.seekTo(mediaItemIndex, positionMs);
    }

    /** getCurrentMediaItemIndex. */
    public int k() {
        return exo.getCurrentMediaItemIndex();
    }

    /** getCurrentPosition in ms. */
    public long l() {
        return exo.getCurrentPosition();
    }

    /** isPlayingAd. */
    public boolean s() {
        return exo.isPlayingAd();
    }

    /** getCurrentTimeline. */
    public P0_2 n() {
        return new P0_2(exo.getCurrentTimeline());
    }

    /** setMediaSources; takes e0.n_2 wrappers and real MediaSources. */
    public void x(List sources) {
        ArrayList<MediaSource> list = new ArrayList<>(sources.size());
        for (Object source : sources) {
            list.add(source instanceof e0.n_2 ? ((e0.n_2) source).exo : (MediaSource) source);
        }
        exo.setMediaSources(list);
    }

    /** prepare. */
    public void v() {
        exo.prepare();
    }

    /**
     * getCurrentMediaItemIndex, under the name the radio reconnect task (app.modules.TaskRunnable
     * kind 22) calls before seekTo(index, TIME_UNSET) and prepare().
     */
    public int getPosition() {
        return exo.getCurrentMediaItemIndex();
    }

    /** The audio-becoming-noisy manager; the real player switches it off on release. */
    public static final class Noisy {
        public void e() {
        }
    }

    /** The internal player: x() releases the real player and reports success. */
    public final class Internal {
        public boolean x() {
            exo.release();
            return true;
        }
    }

    /** The listener set: a() adds a listener to the real player. */
    public final class Listeners {
        public void a(A0_2 listener) {
            exo.addListener(new A0_2.Forwarder(listener));
        }

        /** sendEvent; the real player sends its own events. */
        public void e(int eventFlag, s_2 event) {
        }

        /** release; the real player clears its listeners on release. */
        public void d() {
        }
    }

    /** The playback-info update handler. */
    public static final class UpdateHandler {
        public final Handler a = new Handler(Looper.getMainLooper());
    }

    /** The track selector; the real player releases its own on release. */
    public static final class TrackSelector {
        public void a() {
        }
    }
}
