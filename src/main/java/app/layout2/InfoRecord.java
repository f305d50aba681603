package app.layout2;

import androidx.core.util.Pools;
import androidx.recyclerview.widget.RecyclerView.ItemAnimator.ItemHolderInfo;

/**
 * What ViewStateHelper (mode 3) keeps per view holder across a layout pass: flags (1 disappeared,
 * 4 pre-layout info set, 8 post-layout info set) and the pre and post bounds. Records are pooled.
 */
public final class InfoRecord {
    public static final Pools.SimplePool<InfoRecord> pool = new Pools.SimplePool<>(20);

    public int flags;
    public ItemHolderInfo pre;
    public ItemHolderInfo post;

    public static InfoRecord obtain() {
        InfoRecord record = pool.acquire();
        return record == null ? new InfoRecord() : record;
    }
}
