// Replaces io.rx_cache2.Reply of RxCache 2 (own code): only named as a return type by a cache method nothing calls.
package io.rx_cache2;

public final class Reply<T> {
    private Reply() {
    }
}
