package app.source;

import app.media.EventDispatcher;

/**
 * A media source made of child sources (ExoPlayer's CompositeMediaSource): CallDispatcher
 * forwards a child's events through these mappings; by default ids, indexes and times pass
 * unchanged.
 */
public abstract class CompositeSource {
    public EventDispatcher eventDispatcher;
    public EventDispatcher sessionEventDispatcher;

    public MediaSourceEventDelegate mapPeriodId(Object childId, MediaSourceEventDelegate mediaPeriodId) {
        return mediaPeriodId;
    }

    public int mapWindowIndex(int windowIndex, Object childId) {
        return windowIndex;
    }

    public long mapMediaTime(long mediaTimeMs, Object childId) {
        return mediaTimeMs;
    }
}
