package g0;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.common.collect.ImmutableList;

import java.util.List;

/** CueGroup(cues, presentationTimeUs). */
public final class a_2 {
    /** Read by callers only to make sure the class is loaded. */
    public static int a;

    public final CueGroup exo;

    @SuppressWarnings("unchecked")
    public a_2(Object cues, long presentationTimeUs) {
        this.exo = new CueGroup(cues instanceof List ? (List<Cue>) cues : ImmutableList.of(), presentationTimeUs);
    }
}
