package B;

import com.google.android.exoplayer2.Timeline;

/** Timeline.Window: n = durationUs (set by P0_2.m). */
public final class O0_2 {
    public final Timeline.Window exo = new Timeline.Window();
    public long n = -9223372036854775807L;
}
