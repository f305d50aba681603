/*
 * Adapts an ExoPlayer Extractor to the h_2 interface by handing each Extractor call unchanged to
 * the wrapped instance. Subclasses only choose which extractor to build, and they inherit h_2's
 * helpers: j sniffs and then rewinds the peek position, and g calls init.
 */
package G;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.PositionHolder;

import java.io.IOException;

/** An h_2 that hands every call on to a real extractor. */
public class ForwardingExtractor implements h_2 {
    /**
     * This is set once in the constructor, and all five calls go to it, so the wrapped instance
     * holds all sniff, init, read and seek state.
     */
    public final Extractor exo;

    public ForwardingExtractor(Extractor exo) {
        this.exo = exo;
    }

    @Override
    public boolean sniff(ExtractorInput input) throws IOException {
        return exo.sniff(input);
    }

    @Override
    public void init(ExtractorOutput output) {
        exo.init(output);
    }

    @Override
    public int read(ExtractorInput input, PositionHolder seekPosition) throws IOException {
        // The wrapped extractor's result code is returned as is, and any seek it requests is
        // written into seekPosition.
        return exo.read(input, seekPosition);
    }

    @Override
    public void seek(long position, long timeUs) {
        exo.seek(position, timeUs);
    }

    @Override
    public void release() {
        exo.release();
    }
}
