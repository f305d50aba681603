package B;

import java.util.ArrayList;
import java.util.List;

/** MediaSourceList.MediaSourceHolder: b uid, c the active period ids, d first window index. */
public final class t0_2 {
    public final Object b = new Object();
    public final List<b0.y_2> c = new ArrayList<>();
    public int d;
}
