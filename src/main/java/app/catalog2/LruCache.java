/*
 * A String-keyed map of CacheEntry that trims itself to 128 entries. RadioInfoCache builds it with
 * accessOrder true, so each read refreshes an entry and the least recently used one is dropped
 * first.
 */
package app.catalog2;

import java.util.LinkedHashMap;
import java.util.Map;

public final class LruCache extends LinkedHashMap<String, CacheEntry> {
    public LruCache(int initialCapacity, float loadFactor, boolean accessOrder) {
        super(initialCapacity, loadFactor, accessOrder);
    }

    @Override
    public final CacheEntry remove(Object key) {
        return key instanceof String
                ? super.remove((String) key)
                : null;
    }

    // Не больше 128 записей.
    @Override
    public final boolean removeEldestEntry(Map.Entry<String, CacheEntry> eldest) {
        // LinkedHashMap calls this after each insertion. The 129th distinct key makes it true, the
        // eldest entry is removed and the size goes back to 128.
        return this.size() > 128;
    }

    @Override
    public final boolean containsKey(Object key) {
        return key instanceof String
                ? super.containsKey((String) key)
                : false;
    }

    @Override
    public final boolean containsValue(Object other) {
        return other instanceof CacheEntry
                ? super.containsValue((CacheEntry) other)
                : false;
    }

    @Override
    public final CacheEntry get(Object key) {
        return key instanceof String
                ? super.get((String) key)
                : null;
    }

    @Override
    public final CacheEntry getOrDefault(Object key, CacheEntry defaultValue) {
        return key instanceof String
                ? super.getOrDefault((String) key, defaultValue)
                : defaultValue;
    }

    @Override
    public final boolean remove(Object key, Object value) {
        return key instanceof String
                ? value instanceof CacheEntry
                ? super.remove((String) key, (CacheEntry) value)
                : false
                : false;
    }
}
