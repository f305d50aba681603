package j0;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * DefaultBandwidthMeter as the inlined release code touches it: b.f its listener entries
 * (e_2). The real player uses its own meter.
 */
public final class s_2 implements f_2 {
    public final EventDispatcher b = new EventDispatcher();

    public static final class EventDispatcher {
        public final CopyOnWriteArrayList<e_2> f = new CopyOnWriteArrayList<>();
    }
}
