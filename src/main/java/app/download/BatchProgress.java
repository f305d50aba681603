/*
 * Pairs a playlist with a fresh progress tracker and gives the pair value semantics, so two
 * batches are equal when both the playlist and the tracker are equal.
 */
package app.download;

import app.album.AudioCollection;

import java.util.LinkedHashMap;
import java.util.Objects;

public final class BatchProgress {
    public final AudioCollection playlist;
    public final ProgressTracker progress;

    public BatchProgress(AudioCollection playlist) {
        ProgressTracker tracker = new ProgressTracker();
        // The tracker starts with an empty insertion-ordered map, so its entries iterate in the
        // order they were added.
        tracker.entries = new LinkedHashMap<>();
        this.playlist = playlist;
        this.progress = tracker;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BatchProgress)) {
            return false;
        }
        BatchProgress other = (BatchProgress) o;
        if (!Objects.equals(this.playlist, other.playlist)) {
            return false;
        }
        if (!Objects.equals(this.progress, other.progress)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Playlist may be null and then hashes as 0; progress is never null, because the
        // constructor always sets it.
        int playlistHash = (playlist == null ? 0 : playlist.hashCode()) * 31;
        return progress.hashCode() + playlistHash;
    }

    @Override
    public final String toString() {
        return "Batch(playlist=" + playlist + ", progress=" + progress + ")";
    }
}
