/*
 * Presents an ordered list of child timelines as one timeline, numbering windows and periods
 * consecutively across the children. The constructor records, for each child, the global index of
 * its first window and first period. Each lookup finds the owning child with CoreUtils.searchIndex
 * over one offset array, delegates with the local index, and shifts the answer back by that
 * child's offset. Children are visited in list order, or in the ShuffleSequence order when shuffle
 * is on. Period uids are wrapped as Pair(child uid, child period uid), so uid lookups can be
 * routed back to the right child.
 */
package app.worker;

import android.util.Pair;

import app.shuffle.ShuffleSequence;
import app.util.CoreUtils;

import java.util.ArrayList;
import java.util.HashMap;

public final class ConcatenatedTimeline extends MediaTimeline {

    public static final int defaultIndex;
    public final ShuffleSequence shuffleOrder;
    public final int childCount, periodCount, windowCount;
    public final int[] periodOffsets;
    public final int[] windowOffsets;
    public final MediaTimeline[] timelines;
    public final Object[] uids;
    public final HashMap uidToIndex;

    static {
        defaultIndex = 0;
    }

    public ConcatenatedTimeline(ArrayList timelineList, ShuffleSequence shuffleOrder) {
        this.shuffleOrder = shuffleOrder;
        // childCount is taken from the shuffle order's length, while the arrays are sized from the
        // list. The shuffle order is therefore expected to hold exactly one entry per listed
        // child.
        this.childCount = shuffleOrder.shuffled.length;
        int size = timelineList.size();
        this.periodOffsets = new int[size];
        this.windowOffsets = new int[size];
        this.timelines = new MediaTimeline[size];
        this.uids = new Object[size];
        this.uidToIndex = new HashMap();
        int listSize = timelineList.size();
        int index = 0;
        int periodCount = 0;
        int windowCount = 0;
        // Offsets are the running totals before each child is added. Children with 2, 0 and 3
        // windows give windowOffsets {0, 2, 2} and windowCount 5, so an empty child shares its
        // offset with the next one.
        while (index < listSize) {
            Object value = timelineList.get(index);
            PostLayoutRunnable record = (PostLayoutRunnable) value;
            this.timelines[index] = record.getTimeline();
            // Each offset array takes its own running total (they were crossed).
            this.windowOffsets[index] = windowCount;
            this.periodOffsets[index] = periodCount;
            periodCount += this.timelines[index].getPeriodCount();
            windowCount += this.timelines[index].getWindowCount();
            this.uids[index] = record.getUid();
            // A repeated uid overwrites the earlier map entry, so lookups by that uid reach the
            // later child.
            this.uidToIndex.put(this.uids[index], index);
            ++index;
        }

        this.periodCount = periodCount;
        this.windowCount = windowCount;
    }


    @Override
    public final int getFirstWindowIndex(boolean shuffleModeEnabled) {
        if (this.childCount == 0) {
            return -1;
        } else {
            // Starts at the first child in play order and skips empty children. Returns -1 when
            // there are no children or all of them are empty.
            int firstIndex = shuffleModeEnabled ? this.shuffleOrder.shuffled[0] : 0;

            do {
                if (!this.timelines[firstIndex].isEmpty()) {
                    return this.windowOffsets[firstIndex] + this.timelines[firstIndex].getFirstWindowIndex(shuffleModeEnabled);
                }

                firstIndex = this.getNextChildIndex(firstIndex, shuffleModeEnabled);
            } while (firstIndex != -1);

            return -1;
        }
    }


    @Override
    public final int getIndexOfPeriod(Object uid) {
        // Returns -1 when the uid is not a Pair, when its child uid is unknown, or when that child
        // does not know the period uid.
        if (!(uid instanceof Pair)) {
            return -1;
        } else {
            Object childUid = ((Pair) uid).first;
            Object timelineUid = ((Pair) uid).second;
            Integer storedIndex = (Integer) this.uidToIndex.get(childUid);
            int index;
            if (storedIndex == null) {
                index = -1;
            } else {
                index = storedIndex;
            }

            if (index == -1) {
                return -1;
            } else {
                int periodIndex = this.timelines[index].getIndexOfPeriod(timelineUid);
                return periodIndex == -1 ? -1 : this.periodOffsets[index] + periodIndex;
            }
        }
    }


    @Override
    public final int getLastWindowIndex(boolean shuffleModeEnabled) {
        if (this.childCount == 0) {
            return -1;
        } else {
            // Mirror of getFirstWindowIndex: it begins at the last child in play order and walks
            // backwards past empty children.
            int defaultIndexValue = shuffleModeEnabled ? this.shuffleOrder.shuffled[this.shuffleOrder.shuffled.length - 1] : this.childCount - 1;

            do {
                if (!this.timelines[defaultIndexValue].isEmpty()) {
                    return this.windowOffsets[defaultIndexValue] + this.timelines[defaultIndexValue].getLastWindowIndex(shuffleModeEnabled);
                }

                defaultIndexValue = this.getPreviousChildIndex(defaultIndexValue, shuffleModeEnabled);
            } while (defaultIndexValue != -1);

            return -1;
        }
    }


    @Override
    public final int getNextWindowIndex(boolean shuffleModeEnabled, int windowIndex, int repeatMode) {
        int childIndex = CoreUtils.searchIndex(windowIndex + 1, this.windowOffsets);
        int firstWindowInChild = this.windowOffsets[childIndex];
        // Repeat mode 2 is passed to the child as 0, so a child never wraps on its own. Wrapping
        // happens here instead, back to getFirstWindowIndex, once every later child is exhausted.
        // Other modes pass through unchanged.
        int nextIndexWithinChild = this.timelines[childIndex].getNextWindowIndex(shuffleModeEnabled, windowIndex - firstWindowInChild, repeatMode == 2 ? 0 : repeatMode);
        if (nextIndexWithinChild != -1) {
            return firstWindowInChild + nextIndexWithinChild;
        } else {
            int nextChildIndex;
            // Skips empty children in play order. The loop body is empty because the update clause
            // does all the stepping.
            for (nextChildIndex = this.getNextChildIndex(childIndex, shuffleModeEnabled); nextChildIndex != -1 && this.timelines[nextChildIndex].isEmpty(); nextChildIndex = this.getNextChildIndex(nextChildIndex, shuffleModeEnabled)) {
                ;
            }

            if (nextChildIndex != -1) {
                firstWindowInChild = this.windowOffsets[nextChildIndex];
                return firstWindowInChild + this.timelines[nextChildIndex].getFirstWindowIndex(shuffleModeEnabled);

            } else {
                return repeatMode == 2 ? this.getFirstWindowIndex(shuffleModeEnabled) : -1;
            }
        }
    }


    @Override
    public final WindowHolder getPeriod(int periodIndex, WindowHolder period, boolean setIds) {
        int childIndex = CoreUtils.searchIndex(periodIndex + 1, this.periodOffsets);
        int firstWindowIndex = this.windowOffsets[childIndex];
        int firstPeriodIndex = this.periodOffsets[childIndex];
        // Example: with periodOffsets {0, 2, 2} and the third child found for global period 3,
        // that child is asked for local period 3 - 2 = 1. The resulting windowIndex is then raised
        // by that child's first window index.
        this.timelines[childIndex].getPeriod(periodIndex - firstPeriodIndex, period, setIds);
        period.windowIndex += firstWindowIndex;
        if (setIds) {
            Object uid = this.uids[childIndex];
            Object id = period.uid;
            // getClass() makes a null child period uid throw here rather than be stored inside the
            // Pair.
            id.getClass();
            period.uid = Pair.create(uid, id);
        }

        return period;
    }

    @Override
    public final WindowHolder getPeriodByUid(Object uid, WindowHolder period) {
        // There is no instanceof check here: uid must be a Pair whose first element is a known
        // child uid. Otherwise the cast fails or windowOffsets[-1] throws.
        Object childUid = ((Pair) uid).first;
        Object childPeriodUid = ((Pair) uid).second;
        Integer storedIndex = (Integer) this.uidToIndex.get(childUid);
        int childIndex;
        if (storedIndex == null) {
            childIndex = -1;
        } else {
            childIndex = storedIndex;
        }

        int firstWindowIndex = this.windowOffsets[childIndex];
        this.timelines[childIndex].getPeriodByUid(childPeriodUid, period);
        period.windowIndex += firstWindowIndex;
        // The caller's composite uid is kept as given, which equals the Pair that getPeriod builds
        // with setIds.
        period.uid = uid;
        return period;
    }

    @Override
    public final int getWindowCount() {
        return this.windowCount;
    }

    @Override
    public final int getPreviousWindowIndex(int windowIndex, int repeatMode) {
        int childIndex = CoreUtils.searchIndex(windowIndex + 1, this.windowOffsets);
        int firstWindowIndex = this.windowOffsets[childIndex];
        // Works like getNextWindowIndex, but it always walks children in list order, ignoring
        // shuffle. With repeat mode 2 it wraps to the last window.
        int nextIndexWithinChild = this.timelines[childIndex].getPreviousWindowIndex(windowIndex - firstWindowIndex, repeatMode == 2 ? 0 : repeatMode);
        if (nextIndexWithinChild != -1) {
            return firstWindowIndex + nextIndexWithinChild;
        } else {
            int nextChildIndex;
            for (nextChildIndex = this.getPreviousChildIndex(childIndex, false); nextChildIndex != -1 && this.timelines[nextChildIndex].isEmpty(); nextChildIndex = this.getPreviousChildIndex(nextChildIndex, false)) {
                ;
            }

            if (nextChildIndex != -1) {
                firstWindowIndex = this.windowOffsets[nextChildIndex];
                return firstWindowIndex + this.timelines[nextChildIndex].getLastWindowIndex(false);

            } else {
                return repeatMode == 2 ? this.getLastWindowIndex(false) : -1;
            }
        }
    }

    @Override
    public final Object getUidOfPeriod(int periodIndex) {
        int childIndex = CoreUtils.searchIndex(periodIndex + 1, this.periodOffsets);
        int firstPeriodIndex = this.periodOffsets[childIndex];
        Object periodUid = this.timelines[childIndex].getUidOfPeriod(periodIndex - firstPeriodIndex);
        return Pair.create(this.uids[childIndex], periodUid);

    }


    @Override
    public final ViewState getWindow(int windowIndex, ViewState window, long time) {
        int childIndex = CoreUtils.searchIndex(windowIndex + 1, this.windowOffsets);
        int firstWindowIndex = this.windowOffsets[childIndex];
        int firstPeriodIndex = this.periodOffsets[childIndex];
        this.timelines[childIndex].getWindow(windowIndex - firstWindowIndex, window, time);
        Object uid = this.uids[childIndex];
        // A child window that still holds ViewState.DEFAULT_UID is identified by the child's uid
        // alone, while any other window uid is paired with it. The window's period range is then
        // shifted into global period numbers.
        if (!ViewState.DEFAULT_UID.equals(window.uid)) {
            uid = Pair.create(uid, window.uid);
        }

        window.uid = uid;
        window.firstPeriodIndex += firstPeriodIndex;
        window.lastPeriodIndex += firstPeriodIndex;
        return window;
    }

    @Override
    public final int getPeriodCount() {
        return this.periodCount;
    }

    public final int getNextChildIndex(int childIndex, boolean shuffleModeEnabled) {
        if (shuffleModeEnabled) {
            // Example: if shuffled is {2, 0, 1} and indexInShuffled[2] is 0, the child after 2 is
            // shuffled[1] = 0. An entry that points at the last position gives -1.
            int shuffleIndex = this.shuffleOrder.indexInShuffled[childIndex] + 1;
            return shuffleIndex < this.shuffleOrder.shuffled.length ? this.shuffleOrder.shuffled[shuffleIndex] : -1;
        } else {
            return childIndex < this.childCount - 1 ? childIndex + 1 : -1;
        }
    }

    public final int getPreviousChildIndex(int childIndex, boolean shuffleModeEnabled) {
        if (shuffleModeEnabled) {
            int shuffleIndex = this.shuffleOrder.indexInShuffled[childIndex] - 1;
            return shuffleIndex >= 0 ? this.shuffleOrder.shuffled[shuffleIndex] : -1;
        } else {
            // Without shuffle, neighbours follow plain list order bounded by 0 and childCount - 1,
            // with no wrap.
            return childIndex > 0 ? childIndex - 1 : -1;
        }
    }
}
