package app.clock;

import androidx.collection.SimpleArrayMap;

/** The per-holder record map of ViewStateHelper (an androidx SimpleArrayMap). */
public final class FrameClock extends SimpleArrayMap<Object, Object> {
    public int indexOf(Object key) {
        return indexOfKey(key);
    }
}
