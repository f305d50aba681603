package app.tracks;

import com.google.android.exoplayer2.trackselection.ExoTrackSelection;

/** ExoPlayer's track selection as LkmpUtils.fallbackCounts reads it: tracks and their exclusion. */
public final class TrackGroupSelection {
    public final ExoTrackSelection selection;

    public TrackGroupSelection(ExoTrackSelection selection) {
        this.selection = selection;
    }

    public int length() {
        return selection.length();
    }

    public boolean isExcluded(int index, long nowMs) {
        return selection.isTrackExcluded(index, nowMs);
    }
}
