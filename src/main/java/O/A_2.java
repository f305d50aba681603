package O;

import android.util.SparseArray;

import com.google.android.exoplayer2.extractor.ts.TsExtractor;

/**
 * TsExtractor(mode, timestampAdjuster, payloadReaderFactory). a the mode, f the section readers
 * per PID and l the count of program maps still to read, as the PAT reader in the callers
 * updates them; the real extractor keeps its own.
 */
public final class A_2 extends G.ForwardingExtractor {
    public final int a;
    public final SparseArray<Object> f = new SparseArray<>();
    public int l;

    public A_2(int mode, k0.v_2 timestampAdjuster, K.e_2 payloadReaderFactory) {
        super(new TsExtractor(mode, timestampAdjuster.exo, payloadReaderFactory.exo));
        this.a = mode;
    }
}
