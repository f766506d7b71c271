// Replaces io.rx_cache2.EvictDynamicKey of RxCache 2 (own code, from the callers): evicts the entry of the call's DynamicKey.
package io.rx_cache2;

public class EvictDynamicKey extends EvictProvider {
    public EvictDynamicKey(boolean evict) {
        super(evict);
    }
}
