package G;

import com.google.android.exoplayer2.extractor.Extractor;

import java.io.IOException;

/** Extractor: j(input) sniffs (and rewinds the peek position), g(output) inits. */
public interface h_2 extends Extractor {
    default boolean j(f_2 input) throws IOException {
        try {
            return sniff(input);
        } finally {
            input.resetPeekPosition();
        }
    }

    default void g(b0.N_2 output) {
        init(output);
    }
}
