package G;

import com.google.android.exoplayer2.extractor.ExtractorOutput;

/** ExtractorOutput. */
public interface i_2 extends ExtractorOutput {
}
