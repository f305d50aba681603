package app.audio;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * ImageLoader's memory cache of decoded bitmaps by cache key, bounded by bytes: an eighth of the
 * heap the process may use, at most 32 MiB.
 */
public final class BitmapCache {
    public final int kind;
    private final LruCache<String, Bitmap> cache;

    public BitmapCache(int kind) {
        this.kind = kind;
        int maxBytes = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, 32L * 1024 * 1024);
        cache = new LruCache<String, Bitmap>(maxBytes) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public Bitmap get(String key) {
        return key != null ? cache.get(key) : null;
    }

    /** Note the order: the bitmap first, then its key. */
    public void put(Bitmap bitmap, String key) {
        if (bitmap != null && key != null) {
            cache.put(key, bitmap);
        }
    }
}
