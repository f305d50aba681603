package app.worker;

import java.util.List;

/**
 * ExoPlayerImpl (the player) as far as the playback-info update (DispatchTask kind 0), the audio
 * focus and becoming-noisy handlers (MainThreadTask kind 0, NoisyAudioReceiver, AudioFocusManager)
 * and the metrics session read it. The app plays through the served ExoPlayer (B.K_2), so no job
 * builds one of these: it is the type those library branches were written against.
 */
public abstract class MediaClock {
    public float volume;
    public AudioFocusManager audioFocusManager;
    public app.core.ArtistState artistState;
    public PlayerAnalytics analytics;

    public int pendingCount;
    public boolean pendingDiscontinuity;
    public int pendingDiscontinuityReason;
    public int pendingPlayWhenReadyReason;
    public PlaybackInfo playbackInfo;
    public int maskingWindowIndex;
    public long maskingPositionMs;
    public List<Object> sourceHolders;
    public WindowHolder scratchPeriod = new WindowHolder();

    public abstract boolean getPlayWhenReady();

    public abstract void updatePlayWhenReady(boolean playWhenReady, int playerCommand, int playWhenReadyChangeReason);

    public abstract void sendRendererMessage(int trackType, int messageType, Object payload);

    public abstract void updatePlaybackInfo(PlaybackInfo playbackInfo, int timelineChangeReason, int playWhenReadyChangeReason,
                                            boolean seekProcessed, boolean positionDiscontinuity, int positionDiscontinuityReason,
                                            long discontinuityWindowStartPositionUs, int ignored);

    /** The player's AnalyticsCollector: events go out with the event time of a period. */
    public abstract static class PlayerAnalytics {
        public QueueTracker queueTracker = new QueueTracker();

        public abstract Object eventTimeFor(com.google.android.exoplayer2.source.MediaPeriodId periodId);

        public abstract void send(Object eventTime, int eventFlag, ListenerEvent event);
    }

    /** The collector's MediaPeriodQueueTracker: the period that is playing now. */
    public static class QueueTracker {
        public Object playingPeriod;
    }
}
