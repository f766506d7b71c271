/*
 * Minimal key-value cache contract, with a factory that builds a cache for a given CacheType.
 */
package me.jessyan.art.integration.cache;

import androidx.annotation.Nullable;

/**
 * 框架中的缓存
 */
public interface Cache<K, V> {

    interface Factory {
        Cache build(CacheType type);
    }

    @Nullable
    V get(K key);

    @Nullable
    V put(K key, V value);
}
