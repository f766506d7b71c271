/*
 * LRU cache of bitmaps keyed by string; once the entries' total byte count exceeds maxSize, the
 * least recently used entries are evicted.
 */
package com.renvotec.goingnews.app.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 内存图片缓存, maxSize 为字节数
 */
public class LocalBitmapCache extends LruCache<String, Bitmap> {

    public LocalBitmapCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        // Counts bytes to match maxSize; a 100x100 ARGB_8888 bitmap counts as 40000.
        return value.getByteCount();
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return get(key);
    }

    public void addBitmapToCache(String key, Bitmap bitmap) {
        // Null keys and null bitmaps are skipped because LruCache.put throws on null.
        if (key != null && bitmap != null) {
            put(key, bitmap);
        }
    }

    public void clearMemoryCache() {
        evictAll();
    }
}
