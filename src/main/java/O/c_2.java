/*
 * Passes a fresh Ac4Extractor to the forwarding base on construction.
 */
package O;

/** Ac4Extractor. */
public final class c_2 extends G.ForwardingExtractor {
    public c_2() {
        super(new com.google.android.exoplayer2.extractor.ts.Ac4Extractor());
    }
}
