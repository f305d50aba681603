package C;

import android.os.Looper;

import com.google.android.exoplayer2.util.Clock;

/**
 * The player's analytics collector (DefaultAnalyticsCollector) as the callers see it: m its
 * handler, l the player, i its media period queue tracker. The real player keeps and releases its
 * own collector.
 */
public final class f_2 {
    public final k0.u_2 m = new k0.u_2(Clock.DEFAULT.createHandler(Looper.getMainLooper(), null));
    public final B.K_2 l;
    public final e_2 i = new e_2();

    public f_2(B.K_2 player) {
        this.l = player;
    }
}
