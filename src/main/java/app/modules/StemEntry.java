/*
 * Immutable value for one validated cache entry: its directory, the track key and user it was
 * stored for, its length in frames and the encoder delay of each stem. stemFile maps a stem name
 * to its .m4a file in the directory. equals, hashCode and toString cover all six fields.
 */
package app.modules;

import java.io.File;

import app.internal.Intrinsics;
import app.worker.NumberUtils;

public final class StemEntry {
    public final File directory;
    /**
     * Track release key recorded in ready.json; find compares it with the requested track.
     */
    public final String track;
    /**
     * Module string recorded as user; find requires it to equal the requested module.
     */
    public final String user;
    /**
     * Length of each stem in frames, always positive for entries built by readEntry.
     */
    public final long frames;
    /**
     * Encoder delays read from originalDelay and musicDelay, between 0 and 16384 when the entry
     * comes from readEntry.
     */
    public final int originalDelay;
    public final int musicDelay;

    public StemEntry(File directory, String track, String user, long frames, int originalDelay, int musicDelay) {
        this.directory = directory;
        this.track = track;
        this.user = user;
        this.frames = frames;
        this.originalDelay = originalDelay;
        this.musicDelay = musicDelay;
    }

    /** track, directory and frames under the names the stem-mix listener reads: the track key the
     *  stems belong to, the stems directory (a mix's stem set) and their length in frames. */
    public final String getTrackId() {
        return track;
    }

    public final File getStemId() {
        return directory;
    }

    public final long getFiles() {
        return frames;
    }

    /** stemFile under the name the vocals panel calls it by. */
    public final File file(String name) {
        return stemFile(name);
    }

    /**
     * A null name throws; "music" maps to music.m4a inside directory, whether or not that file
     * exists.
     */
    public final File stemFile(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        String fileName = name.concat(".m4a");
        File file = new File(directory, fileName);
        return file;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof StemEntry)) return false;
        StemEntry that = (StemEntry) other;
        if (!Intrinsics.areEqual(directory, that.directory)) return false;
        if (!Intrinsics.areEqual(track, that.track)) return false;
        if (!Intrinsics.areEqual(user, that.user)) return false;
        if (frames != that.frames) return false;
        if (originalDelay != that.originalDelay) return false;
        if (musicDelay != that.musicDelay) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        int result = directory.hashCode() * 31;
        result = NumberUtils.hashWithSeed(track, result, 31);
        result = NumberUtils.hashWithSeed(user, result, 31);
        // frames is folded to an int the way Long.hashCode does, then the two delays are mixed in
        // with the usual factor of 31.
        return ((result + (int) (frames ^ (frames >>> 32))) * 31 + originalDelay) * 31 + musicDelay;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("StemEntry(directory=");
        sb.append(directory);
        sb.append(", track=");
        sb.append(track);
        sb.append(", user=");
        sb.append(user);
        sb.append(", frames=");
        sb.append(frames);
        sb.append(", originalDelay=");
        sb.append(originalDelay);
        sb.append(", musicDelay=");
        sb.append(musicDelay);
        sb.append(')');
        return sb.toString();
    }
}
