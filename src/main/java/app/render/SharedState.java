/*
 * Static counters and collections shared by the whole process: a limit starting at 100, a count,
 * 256 ints and a pending list.
 */
package app.render;

import java.util.ArrayList;

public abstract class SharedState {
    public static int limit = 100;
    public static int count = 0;
    public static final int[] histogram = new int[256];
    /**
     * 6 is only the initial capacity; the list starts empty.
     */
    public static final ArrayList pending = new ArrayList(6);
}
