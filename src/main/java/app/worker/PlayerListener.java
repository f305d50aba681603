/*
 * Contract for every player state change the worker reports, from play state and timeline to
 * tracks, volume and cues. Events are wrapped in ListenerEvent objects whose invoke casts the
 * receiver to this interface and calls one method.
 */
package app.worker;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.video.VideoSize;

/**
 * Player callbacks, delivered through ListenerEvent objects such as SizeChangeEvent, BooleanEvent
 * and PositionChangeEvent. The interface has no default methods, so every implementer must supply
 * all of them. The arguments are the served ExoPlayer's types, as in its Player.Listener.
 */
public interface PlayerListener {

    void onIsPlayingChanged(boolean isPlaying);

    void onLoadingChanged(boolean isLoading);

    void onPlaybackStateChanged(int playbackState);

    void onShuffleModeChanged(boolean shuffleModeEnabled);

    void onAudioAttributesChanged(AudioAttributes audioAttributes);

    void onDeviceVolumeChanged(int volume, boolean muted);

    /**
     * TracksLoadCallback delivers this, passing its stored eventId as the reason.
     */
    void onMediaItemTransition(MediaItem mediaItem, int reason);

    void onMetadataChanged(MediaMetadata metadata);

    void onPlaybackParametersChanged(PlaybackParameters playbackParameters);

    void onPlayerError(PlaybackException error);

    /**
     * BooleanEvent calls this with the index first and the flag second.
     * onPlayWhenReadyStateChanged takes the same pair of types, so the two are easy to confuse.
     */
    void onPlayWhenReadyChanged(int index, boolean playWhenReady);

    /**
     * PositionChangeEvent forwards its reason and both positions here unchanged.
     */
    void onPositionDiscontinuity(int reason, Player.PositionInfo oldPosition, Player.PositionInfo newPosition);

    void onPlayWhenReadyStateChanged(int reason, boolean playWhenReady);

    void onRepeatModeChanged(int repeatMode);

    void onSeekProcessed(int seekAdjustment);

    /**
     * SizeChangeEvent calls this with its stored width and height.
     */
    void onSurfaceSizeChanged(int width, int height);

    void onTimelineChanged(Timeline timeline);

    void onTrackSelectionChanged(Tracks trackSelections);

    void onVideoSizeChanged(VideoSize videoSize);

    void onVolumeChanged(float volume);

    void onSeekStarted();

    void onCuesChanged(CueGroup cues);
}
