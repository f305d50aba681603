package app.worker;

import com.google.android.exoplayer2.source.MediaPeriodId;

/** ExoPlayer's PlaybackInfo (package-private in the library): the fields the playback-info update reads. */
public class PlaybackInfo {
    public MediaTimeline timeline;
    public MediaPeriodId periodId;
    public long requestedContentPositionUs;
    public long discontinuityStartPositionUs;
}
