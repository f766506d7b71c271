/*
 * RxCache provider declaration for lists of third-party-platform users, partitioned by a dynamic
 * key and evictable on each call.
 */
package com.renvotec.goingnews.mvp.model.api.cache;

import com.renvotec.goingnews.mvp.model.entity.ThirdPlatformUser;

import io.reactivex.Observable;
import io.rx_cache2.DynamicKey;
import io.rx_cache2.EvictProvider;
import io.rx_cache2.LifeCache;
import io.rx_cache2.Reply;

import java.util.List;
import java.util.concurrent.TimeUnit;

public interface CommonCache {

    /**
     * Entries expire two minutes after they are stored. Reply wraps the list together with whether
     * it came from the cache or from the loader.
     */
    @LifeCache(duration = 2, timeUnit = TimeUnit.MINUTES)
    Observable<Reply<List<ThirdPlatformUser>>> getUsers(Observable<List<ThirdPlatformUser>> users, DynamicKey idLastUserQueried,
                                                        EvictProvider evictProvider);
}
