package b0;

import com.google.android.exoplayer2.extractor.ExtractorOutput;

/** ExtractorOutput. */
public interface N_2 extends ExtractorOutput {
}
