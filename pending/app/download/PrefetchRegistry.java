/*
 * Gathers the layout positions a RecyclerView should prefetch, each paired with a pixel distance,
 * into a flat int array. collectPrefetchPositions clears the array and then takes one of two
 * paths. For an initial prefetch it walks out from the LinearLayoutManager's anchor. Otherwise it
 * passes this registry to the manager's j0, after setting up a scroll of dx or dy. When a pass
 * gathers more positions than the layout's recorded i, the layout is updated and view.c_3.m() is
 * called. The same positions field can instead hold a LinkedHashMap, which updateLimit uses.
 */
package app.download;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import app.collections2.t_2;

import app.layout2.G_2;
import app.layout2.Y_2;

public final class PrefetchRegistry {
    // Either the int[] of position/distance pairs or a LinkedHashMap of limits
    public Object positions;
    /**
     * Number of pairs stored; the next pair is written at index count * 2.
     */
    public int count;
    /**
     * dx and dy are read only in the scroll branch, and the one chosen by manager.o becomes the
     * prefetch delta.
     */
    public int dx;
    public int dy;

    /**
     * Requires positions to be null or an int[]; if it holds a map, the cast throws
     * ClassCastException. Negative arguments are rejected.
     */
    public void addPosition(int layoutPosition, int pixelDistance) {
        if (layoutPosition < 0) {
            throw new IllegalArgumentException("Layout positions must be non-negative");
        }
        if (pixelDistance < 0) {
            throw new IllegalArgumentException("Pixel distance must be non-negative");
        }
        // Pair k occupies slots 2k and 2k+1. The array starts at 4 ints and doubles when full.
        // Adding a third pair gives storagePosition 4, equal to the length, so a length-8 array is
        // allocated and the old pairs are copied into it.
        final int storagePosition = count * 2;
        if (positions == null) {
            positions = new int[4];
            Arrays.fill((int[]) positions, -1);
        } else if (storagePosition >= ((int[]) positions).length) {
            final int[] oldArray = (int[]) positions;
            positions = new int[storagePosition * 2];
            System.arraycopy(oldArray, 0, positions, 0, oldArray.length);
        }

        // Record position and distance as a pair.
        ((int[]) positions)[storagePosition] = layoutPosition;
        ((int[]) positions)[storagePosition + 1] = pixelDistance;
        count++;
    }

    public void collectPrefetchPositions(RecyclerView view, boolean preferLastAsMostRecent) {
        // Resetting count and refilling with -1 discards the previous pass but keeps the allocated
        // array.
        count = 0;
        if (positions != null) {
            Arrays.fill((int[]) positions, -1);
        }

        final Y_2 layout = view.n;
        // Unless view.m and the layout exist and the layout's h flag is set, nothing is collected
        // and count stays 0.
        if (view.m != null
                && layout != null
                && layout.h) {
            if (preferLastAsMostRecent) {
                // Initial prefetch: walk from the anchor position in layout direction.
                if (!view.e.g()) {
                    final int itemCount = view.m.d();
                    final LinearLayoutManager manager = (LinearLayoutManager) layout;
                    final G_2 savedState = manager.y;
                    int anchorPosition;
                    boolean fromEnd;
                    // A saved state with a non-negative f supplies both the anchor and the
                    // direction. Otherwise F0() runs before t and w are read, and a w of -1 falls
                    // back to the last item when working from the end, else to the first.
                    if (savedState != null && (anchorPosition = savedState.f) >= 0) {
                        fromEnd = savedState.h;
                    } else {
                        manager.F0();
                        fromEnd = manager.t;
                        anchorPosition = manager.w;
                        if (anchorPosition == -1) {
                            if (fromEnd) {
                                anchorPosition = itemCount - 1;
                            } else {
                                anchorPosition = 0;
                            }
                        }
                    }
                    final int direction = fromEnd ? -1 : 1;
                    // Adds up to B_3 positions at distance 0 and stops early at either end. For
                    // example, with fromEnd, 10 items, B_3 of 2 and no anchor, it adds 9 and then
                    // 8.
                    for (int i = 0; i < manager.B_3 && anchorPosition >= 0 && anchorPosition < itemCount;
                            anchorPosition += direction, i++) {
                        addPosition(anchorPosition, 0);
                    }
                }
            } else if (!view.P()) {
                // Gather prefetch positions in the current scroll direction.
                int prefetchDx;
                if (((LinearLayoutManager) layout).o == 0) {
                    prefetchDx = dx;
                } else {
                    prefetchDx = dy;
                }
                // A zero delta or a p() of 0 leaves nothing to prefetch. The sign of the delta
                // gives the direction passed to K0 and its absolute value the distance, with o0()
                // called first.
                if (layout.p() != 0 && prefetchDx != 0) {
                    LinearLayoutManager manager = (LinearLayoutManager) layout;
                    manager.o0();
                    manager.K0(
                            (prefetchDx > 0) ? 1 : -1,
                            Math.abs(prefetchDx),
                            true,
                            view.f0);

                    manager.j0(view.f0, manager.p, this);
                }
            }

            // Only a count larger than the layout's stored i is recorded, along with which mode
            // produced it.
            if (count > layout.i) {
                layout.i = count;
                layout.j = preferLastAsMostRecent;
                view.c_3.m();
            }
        }
    }

    /**
     * Requires positions to hold a LinkedHashMap. Keys not already present are ignored; an
     * existing key's number becomes the larger of itself and V0.d_2.q(limit, 0, 99).
     */
    public void updateLimit(final int limit, String key) {
        Map limits = (LinkedHashMap) positions;
        if (limits.containsKey(key)) {
            limits.put(key, Math.max(
                    ((Number) t_2.h(limits, key)).intValue(),
                    V0.d_2.q(limit, 0, 99)));
        }
    }
}
