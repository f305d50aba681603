package C;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.util.Util;

import java.util.HashMap;
import java.util.List;

/**
 * DefaultAnalyticsCollector's media period queue tracker: b a scratch period, c the queue of
 * period ids, d the timeline of each tracked id, e the current player period, f the playing
 * period, g the reading period.
 */
public final class e_2 {
    public Object b = new B.N0_2();
    public Object c;
    public final HashMap<b0.y_2, B.P0_2> d = new HashMap<>();
    public Object e;
    public Object f;
    public Object g;

    /**
     * findCurrentPlayerMediaPeriodInQueue: the id in the queue (or the playing period when the
     * queue is empty) that matches the player's current period and ad state, else null.
     */
    public static b0.y_2 c(B.K_2 player, Object queue, b0.y_2 playingPeriod, B.N0_2 period) {
        Player exo = player.exo;
        Timeline timeline = exo.getCurrentTimeline();
        int periodIndex = exo.getCurrentPeriodIndex();
        Object uid = timeline.isEmpty() ? null : timeline.getUidOfPeriod(periodIndex);
        int contentAdGroupIndex = exo.isPlayingAd() || timeline.isEmpty()
                ? -1
                : timeline.getPeriod(periodIndex, period.exo)
                        .getAdGroupIndexAfterPositionUs(Util.msToUs(exo.getCurrentPosition()) - period.exo.getPositionInWindowUs());
        List<?> ids = queue instanceof List ? (List<?>) queue : java.util.Collections.emptyList();
        for (Object item : ids) {
            b0.y_2 id = (b0.y_2) item;
            if (matches(id, uid, exo.isPlayingAd(), exo.getCurrentAdGroupIndex(), exo.getCurrentAdIndexInAdGroup(), contentAdGroupIndex)) {
                return id;
            }
        }
        if (ids.isEmpty() && playingPeriod != null
                && matches(playingPeriod, uid, exo.isPlayingAd(), exo.getCurrentAdGroupIndex(), exo.getCurrentAdIndexInAdGroup(), contentAdGroupIndex)) {
            return playingPeriod;
        }
        return null;
    }

    private static boolean matches(b0.y_2 id, Object periodUid, boolean isAd, int adGroupIndex, int adIndexInAdGroup, int contentAdGroupIndex) {
        if (!id.a.equals(periodUid)) {
            return false;
        }
        return (isAd && id.b == adGroupIndex && id.c == adIndexInAdGroup)
                || (!isAd && id.b == -1 && id.e == contentAdGroupIndex);
    }

    /**
     * updateMediaPeriodTimelines: maps each tracked id to the given timeline if it has the id's
     * period, else to the timeline it was mapped to before.
     */
    public void g(B.P0_2 timeline) {
        HashMap<b0.y_2, B.P0_2> previous = new HashMap<>(d);
        d.clear();
        List<?> queue = c instanceof List ? (List<?>) c : java.util.Collections.emptyList();
        if (queue.isEmpty()) {
            add(previous, timeline, (b0.y_2) f);
            if (!java.util.Objects.equals(g, f)) {
                add(previous, timeline, (b0.y_2) g);
            }
            if (!java.util.Objects.equals(e, f) && !java.util.Objects.equals(e, g)) {
                add(previous, timeline, (b0.y_2) e);
            }
        } else {
            for (Object id : queue) {
                add(previous, timeline, (b0.y_2) id);
            }
            if (!queue.contains(e)) {
                add(previous, timeline, (b0.y_2) e);
            }
        }
    }

    private void add(HashMap<b0.y_2, B.P0_2> previous, B.P0_2 timeline, b0.y_2 id) {
        if (id == null) {
            return;
        }
        if (timeline.exo.getIndexOfPeriod(id.a) != -1) {
            d.put(id, timeline);
        } else if (previous.get(id) != null) {
            d.put(id, previous.get(id));
        }
    }
}
