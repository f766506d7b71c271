/*
 * get and put come from the platform LruCache, whose signatures satisfy Cache.
 */
package me.jessyan.art.integration.cache;

/**
 * 按最近最少使用淘汰的 Cache
 */
public class LruCache<K, V> extends android.util.LruCache<K, V> implements Cache<K, V> {

    public LruCache(int maxSize) {
        super(maxSize);
    }
}
