/*
 * Builds the app-wide Gson, HTTP stack, cache and error handling once from a GlobalConfigModule
 * and hands them out through getters. Each optional configuration hook runs after the defaults are
 * set, so it can change or add to them. Gson is made first because the Retrofit converter and the
 * default RxCache use it; Retrofit and RxCache then go into one RepositoryManager.
 */
package me.jessyan.art.di.component;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.util.concurrent.TimeUnit;

import io.rx_cache2.internal.RxCache;
import me.jessyan.art.di.module.GlobalConfigModule;
import me.jessyan.art.http.imageloader.ImageLoader;
import me.jessyan.art.http.log.RequestInterceptor;
import me.jessyan.art.integration.RepositoryManager;
import me.jessyan.art.integration.cache.Cache;
import me.jessyan.art.integration.cache.LruCache;
import me.jessyan.art.mvp.IRepositoryManager;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 全局单例的持有者, 由 Application 按 GlobalConfigModule 创建一次, 通过 ArtUtils.obtainAppComponentFromContext 拿到
 */
public final class AppComponent {
    /**
     * Seconds, used for both connect and read timeouts.
     */
    private static final int TIME_OUT = 10;
    private static final String RXCACHE_DIRECTORY = "RxCache";

    private final Gson mGson;
    private final IRepositoryManager mRepositoryManager;
    private final RxErrorHandler mRxErrorHandler;
    private final ImageLoader mImageLoader;
    private final Cache.Factory mCacheFactory;

    public AppComponent(Application application, GlobalConfigModule module) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        if (module.getGsonConfiguration() != null) {
            module.getGsonConfiguration().configGson(application, gsonBuilder);
        }
        mGson = gsonBuilder.create();

        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder()
                .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(TIME_OUT, TimeUnit.SECONDS)
                .addInterceptor(new RequestInterceptor(module.getHandler(), module.getPrintHttpLogLevel()));
        if (module.getOkhttpConfiguration() != null) {
            module.getOkhttpConfiguration().configOkhttp(application, okHttpBuilder);
        }

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .baseUrl(module.getApiUrl())
                .client(okHttpBuilder.build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(mGson));
        if (module.getRetrofitConfiguration() != null) {
            module.getRetrofitConfiguration().configRetrofit(application, retrofitBuilder);
        }

        RxCache.Builder rxCacheBuilder = new RxCache.Builder();
        RxCache rxCache = null;
        if (module.getRxCacheConfiguration() != null) {
            rxCache = module.getRxCacheConfiguration().configRxCache(application, rxCacheBuilder);
        }
        // No hook, or a hook returning null, gives the default cache in an RxCache folder under
        // the app's cache directory.
        if (rxCache == null) {
            rxCache = rxCacheBuilder.persistence(new File(application.getCacheDir(), RXCACHE_DIRECTORY), mGson);
        }

        mRepositoryManager = new RepositoryManager(retrofitBuilder.build(), rxCache);
        mRxErrorHandler = RxErrorHandler.builder()
                .with(application)
                .responseErrorListener(module.getErrorListener())
                .build();
        mImageLoader = new ImageLoader(module.getLoaderStrategy());
        // Each call makes a new LruCache sized by the requested cache type, so callers never share
        // one cache.
        mCacheFactory = type -> new LruCache<String, Object>(type.getMaxSize());
    }

    public IRepositoryManager repositoryManager() {
        return mRepositoryManager;
    }

    public RxErrorHandler rxErrorHandler() {
        return mRxErrorHandler;
    }

    public ImageLoader imageLoader() {
        return mImageLoader;
    }

    public Cache.Factory cacheFactory() {
        return mCacheFactory;
    }

    public Gson gson() {
        return mGson;
    }
}
