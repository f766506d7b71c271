// Replaces io.rx_cache2.DynamicKey of RxCache 2 (own code, from the callers): the key that picks one entry of a cache method.
package io.rx_cache2;

public class DynamicKey {
    private final Object dynamicKey;

    public DynamicKey(Object dynamicKey) {
        this.dynamicKey = dynamicKey;
    }

    public Object getDynamicKey() {
        return dynamicKey;
    }
}
