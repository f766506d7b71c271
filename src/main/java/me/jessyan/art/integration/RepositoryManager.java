/*
 * Supplies data-layer objects. A repository is built fresh on every call and handed this manager
 * through its constructor, while Retrofit and RxCache service proxies are created once per
 * interface class and then reused. The two service caches are separate maps, so asking both for
 * the same class gives two different objects.
 */
package me.jessyan.art.integration;

import java.util.HashMap;
import java.util.Map;

import io.rx_cache2.internal.RxCache;
import me.jessyan.art.mvp.IModel;
import me.jessyan.art.mvp.IRepositoryManager;
import retrofit2.Retrofit;

/**
 * IRepositoryManager 的实现: 仓库每次新建 (仓库持有分页等状态), Retrofit 与 RxCache 的 service 按类缓存
 */
public class RepositoryManager implements IRepositoryManager {
    private final Retrofit mRetrofit;
    private final RxCache mRxCache;
    private final Map<Class<?>, Object> mRetrofitServiceCache = new HashMap<>();
    private final Map<Class<?>, Object> mCacheServiceCache = new HashMap<>();

    public RepositoryManager(Retrofit retrofit, RxCache rxCache) {
        this.mRetrofit = retrofit;
        this.mRxCache = rxCache;
    }

    @Override
    public <T extends IModel> T createRepository(Class<T> repository) {
        try {
            // getConstructor finds only a public constructor whose declared parameter type is
            // exactly IRepositoryManager; if none exists, the error is wrapped in a
            // RuntimeException that names the class.
            return repository.getConstructor(IRepositoryManager.class).newInstance(this);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Unable to create repository " + repository.getName(), e);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public synchronized <T> T createRetrofitService(Class<T> service) {
        Object retrofitService = mRetrofitServiceCache.get(service);
        if (retrofitService == null) {
            retrofitService = mRetrofit.create(service);
            mRetrofitServiceCache.put(service, retrofitService);
        }
        return (T) retrofitService;
    }

    @SuppressWarnings("unchecked")
    @Override
    public synchronized <T> T createCacheService(Class<T> cache) {
        Object cacheService = mCacheServiceCache.get(cache);
        if (cacheService == null) {
            cacheService = mRxCache.using(cache);
            mCacheServiceCache.put(cache, cacheService);
        }
        return (T) cacheService;
    }
}
