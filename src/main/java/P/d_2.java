package P;

import com.google.android.exoplayer2.extractor.wav.WavExtractor;

/**
 * WavExtractor. c, d, f and g are the initial state the callers set (reading state, RF64 size,
 * data start and end); the real extractor starts from the same values.
 */
public final class d_2 extends G.ForwardingExtractor {
    public int c;
    public long d;
    public int f;
    public long g;

    public d_2() {
        super(new WavExtractor());
    }
}
