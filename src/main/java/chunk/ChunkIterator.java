/*
 * Steps through media chunks, exposing each one's start and end time in microseconds.
 */
package chunk;

/** ExoPlayer's MediaChunkIterator. */
public interface ChunkIterator {
    long getChunkStartTimeUs();

    long getChunkEndTimeUs();

    boolean next();
}
