package app.worker;

/**
 * One name for two ExoPlayer holders: Timeline.Period (uid, windowIndex, positionInWindowUs), as
 * the timeline copies fill it, and ExoPlayerImplInternal.PlaybackInfoUpdate, which DispatchTask
 * kind 0 applies to the player.
 */
public class WindowHolder {
    public Object uid;
    public int windowIndex;
    public long positionInWindowUs;

    public int operationAcks;
    public boolean positionDiscontinuity;
    public int discontinuityReason;
    public boolean hasPlayWhenReadyChangeReason;
    public int playWhenReadyChangeReason;
    public PlaybackInfo playbackInfo;
}
