/*
 * MP3 extractor, built with default flags and handed to the forwarding base.
 */
package L;

/** Mp3Extractor. */
public final class d_2 extends G.ForwardingExtractor {
    public d_2() {
        super(new com.google.android.exoplayer2.extractor.mp3.Mp3Extractor());
    }
}
