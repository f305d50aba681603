/*
 * AMR audio extractor, built with default flags and handed to the forwarding base.
 */
package H;

/** AmrExtractor. */
public final class a_2 extends G.ForwardingExtractor {
    public a_2() {
        super(new com.google.android.exoplayer2.extractor.amr.AmrExtractor());
    }
}
