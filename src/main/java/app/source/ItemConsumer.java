/*
 * Declares the six load and format callbacks a media source listener can receive. Each one gets
 * the window index and media period id of the source that raised it, and an implementer overrides
 * only the events it needs.
 */
package app.source;

import java.io.IOException;

/**
 * A listener of media source loads (ExoPlayer's MediaSourceEventListener): every event does
 * nothing unless the listener overrides it.
 */
public interface ItemConsumer {
    default void onLoadStarted(int windowIndex, MediaSourceEventDelegate mediaPeriodId, DataSpec loadInfo, ItemCallback loadData) {
    }

    default void onLoadCompleted(int windowIndex, MediaSourceEventDelegate mediaPeriodId, DataSpec loadInfo, ItemCallback loadData) {
    }

    default void onLoadCanceled(int windowIndex, MediaSourceEventDelegate mediaPeriodId, DataSpec loadInfo, ItemCallback loadData) {
    }

    /**
     * error is the IOException the load ended with, and wasCanceled says whether that failed load
     * was also canceled.
     */
    default void onLoadError(int windowIndex, MediaSourceEventDelegate mediaPeriodId, DataSpec loadInfo, ItemCallback loadData, IOException error, boolean wasCanceled) {
    }

    /**
     * Upstream-discarded and format-change events carry only the load data, with no DataSpec.
     */
    default void onUpstreamDiscarded(int windowIndex, MediaSourceEventDelegate mediaPeriodId, ItemCallback loadData) {
    }

    default void onDownstreamFormatChanged(int windowIndex, MediaSourceEventDelegate mediaPeriodId, ItemCallback loadData) {
    }
}
