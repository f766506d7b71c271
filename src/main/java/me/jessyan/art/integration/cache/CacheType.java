/*
 * Lists the cache kinds and the maximum size each one is given; there is one kind, capped at 80.
 */
package me.jessyan.art.integration.cache;

/**
 * 缓存的种类及其最大条数
 */
public enum CacheType {
    /**
     * 每个 Fragment 的 provideCache()
     */
    FRAGMENT_CACHE(80);

    private final int maxSize;

    CacheType(int maxSize) {
        this.maxSize = maxSize;
    }

    public int getMaxSize() {
        return maxSize;
    }
}
