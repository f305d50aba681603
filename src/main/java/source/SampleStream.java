package source;

/** One loading media source of an HLS load (the stream whose state changed). */
public interface SampleStream {
}
