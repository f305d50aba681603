package app.layout2;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Set;

/**
 * Keeps scrap data per view type.
 */
@SuppressWarnings("WeakerAccess")
public final class RecycledViewPool {
    public SparseArray scrapData = new SparseArray();
    public int maxPerType;
    public Set attachedAdapters;

    /**
     * Creates and stores the entry on first request, so this never returns null.
     */
    public final ScrapData getScrapData(int viewType) {
        SparseArray scrapData = this.scrapData;
        ScrapData data = (ScrapData) scrapData.get(viewType);
        if (data == null) {
            data = new ScrapData();
            scrapData.put(viewType, data);
        }
        return data;
    }
    /**
     * Sets the maximum number of ViewHolders to hold in the pool before discarding.
     *
     * @param viewType  type to which max size should be set
     * @param max   maximum number of ViewHolders to hold for each type.
     */
    public final void setMaxRecycledViews(int viewType, int max) {
        ScrapData scrapData = getScrapData(viewType);
        scrapData.maxScrap = max;
        ArrayList scrapHeap = scrapData.views;
        // Shrinking the cap drops the newest scrap views, from the end, until the size fits.
        while (scrapHeap.size() > max) {
            scrapHeap.remove(scrapHeap.size() - 1);
        }
    }
}
