/*
 * Plain MP4 extractor, built with default flags and handed to the forwarding base.
 */
package M;

/** Mp4Extractor. */
public final class o_2 extends G.ForwardingExtractor {
    public o_2() {
        super(new com.google.android.exoplayer2.extractor.mp4.Mp4Extractor());
    }
}
