/*
 * FLAC audio extractor, built with default flags and handed to the forwarding base.
 */
package I;

/** FlacExtractor. */
public final class b_2 extends G.ForwardingExtractor {
    public b_2() {
        super(new com.google.android.exoplayer2.extractor.flac.FlacExtractor());
    }
}
