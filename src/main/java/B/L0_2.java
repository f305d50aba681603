package B;

import android.content.Context;

/** StreamVolumeManager: a the context, e the registered volume receiver (none here). */
public final class L0_2 {
    public final Context a;
    public K0_2 e;

    public L0_2(Context context) {
        this.a = context;
    }
}
