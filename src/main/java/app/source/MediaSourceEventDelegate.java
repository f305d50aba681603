package app.source;

import com.google.android.exoplayer2.source.MediaPeriodId;

/**
 * The id of a media period (ExoPlayer's MediaPeriodId), with the names the period queue tracker
 * reads: uid, adIndex and firstPeriodIndex (the window sequence number).
 */
public class MediaSourceEventDelegate extends MediaPeriodId {
    public MediaSourceEventDelegate(Object periodUid, int adGroupIndex, int adIndexInAdGroup, long windowSequenceNumber) {
        super(periodUid, adGroupIndex, adIndexInAdGroup, windowSequenceNumber);
    }

    public MediaSourceEventDelegate(Object periodUid, long windowSequenceNumber) {
        super(periodUid, windowSequenceNumber);
    }

    public final Object getUid() {
        return periodUid;
    }

    public final int getAdIndex() {
        return adIndexInAdGroup;
    }

    public final long getFirstPeriodIndex() {
        return windowSequenceNumber;
    }
}
