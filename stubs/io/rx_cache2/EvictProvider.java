// Replaces io.rx_cache2.EvictProvider of RxCache 2 (own code, from the callers): when evict is true the stored
// entry is dropped and the loader's data replaces it.
package io.rx_cache2;

public class EvictProvider {
    private final boolean evict;

    public EvictProvider(boolean evict) {
        this.evict = evict;
    }

    public boolean evict() {
        return evict;
    }
}
