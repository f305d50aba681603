package app.worker;

import app.cues.RequestSink;

/**
 * Player callbacks, delivered through ListenerEvent objects such as SizeChangeEvent, BooleanEvent
 * and PositionChangeEvent. The interface has no default methods, so every implementer must supply
 * all of them.
 */
public interface PlayerListener {

    void onIsPlayingChanged(boolean isPlaying);

    void onLoadingChanged(boolean isLoading);

    void onPlaybackStateChanged(int playbackState);

    void onShuffleModeChanged(boolean shuffleModeEnabled);

    void onAudioAttributesChanged(ItemRequest audioAttributes);

    void onDeviceVolumeChanged(int volume, boolean muted);

    void onMediaItemTransition(PlaylistEntry mediaItem, int reason);

    void onMetadataChanged(ErrorHolder metadata);

    void onPlaybackParametersChanged(ErrorHolder playbackParameters);

    void onPlayerError(PlayerError error);

    void onPlayWhenReadyChanged(int index, boolean playWhenReady);

    void onPositionDiscontinuity(int reason, PlaybackPosition oldPosition, PlaybackPosition newPosition);

    void onPlayWhenReadyStateChanged(int reason, boolean playWhenReady);

    void onRepeatModeChanged(int repeatMode);

    void onSeekProcessed(int seekAdjustment);

    void onSurfaceSizeChanged(int width, int height);

    void onTimelineChanged(TrackInfo timeline);

    void onTrackSelectionChanged(TrackSelections trackSelections);

    void onVideoSizeChanged(VideoDimensions videoSize);

    void onVolumeChanged(float volume);

    void onSeekStarted();

    void onCuesChanged(RequestSink cues);
}
