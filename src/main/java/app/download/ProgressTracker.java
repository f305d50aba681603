/*
 * Compares trackers by their entries map alone: equal maps, or both null, make them equal, and the
 * hash follows the map.
 */
package app.download;

import java.util.LinkedHashMap;

/** Percent per track key of one download batch. */
public final class ProgressTracker {
    public LinkedHashMap entries;

    @Override
    public boolean equals(Object other) {
        return other instanceof ProgressTracker && java.util.Objects.equals(entries, ((ProgressTracker) other).entries);
    }

    @Override
    public int hashCode() {
        return entries == null ? 0 : entries.hashCode();
    }
}
