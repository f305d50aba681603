/*
 * Turns frames done for one stem into an overall percentage across all stems and passes it to the
 * listener.
 */
package app.modules;

import app.common.UnitMarker;
import app.functions.ResultCallback;
import kotlin.jvm.functions.Function1;

public final class ProgressReporter2 implements ResultCallback {
    public final Function1 listener;

    public final int index;

    public final long totalFrames;

    public ProgressReporter2(Function1 listener, int index, long totalFrames) {
        this.listener = listener;
        this.index = index;
        this.totalFrames = totalFrames;
    }

    @Override
    public final Object apply(Object obj) {
        long frames = (Long) obj;
        // With index 1, totalFrames 1000, frames 500 and 2 stems: (1000 + 500) * 100 / 2000 = 75.
        Integer percent = (int) (((((long) index) * totalFrames) + frames) * 100 / (totalFrames * StemCache.STEM_NAMES.size()));
        listener.invoke(percent);
        return UnitMarker.UNIT;
    }
}
