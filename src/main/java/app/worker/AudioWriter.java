package app.worker;

import android.media.AudioTrack;

/** Blocking PCM writes to an AudioTrack (the stem mixer's output loop, TaskRunner kind 23). */
public final class AudioWriter {
    private AudioWriter() {
    }

    /** Returns the number of samples written, or a negative AudioTrack error code. */
    public static int write(AudioTrack track, short[] samples, int offset, int size) {
        return track.write(samples, offset, size);
    }
}
