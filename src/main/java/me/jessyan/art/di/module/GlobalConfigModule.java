/*
 * Immutable snapshot of framework settings. AppDelegate passes one Builder to every ConfigModule's
 * applyOptions, each setter overwriting the previous value, and build copies the fields into this
 * object, which AppComponent reads while creating its singletons. Unset values stay null, except
 * the HTTP log level, which starts as NONE; the four configuration interfaces are hooks
 * AppComponent calls only when one was supplied.
 */
package me.jessyan.art.di.module;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.GsonBuilder;

import io.rx_cache2.internal.RxCache;
import me.jessyan.art.http.GlobalHttpHandler;
import me.jessyan.art.http.imageloader.BaseImageLoaderStrategy;
import me.jessyan.art.http.log.RequestInterceptor;
import me.jessyan.rxerrorhandler.handler.listener.ResponseErrorListener;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * 框架的全局配置, 由各 ConfigModule.applyOptions 通过 Builder 设置, AppComponent 按它创建各单例
 */
public final class GlobalConfigModule {
    /**
     * Handed to Retrofit as its base URL.
     */
    private final String mApiUrl;
    /**
     * ImageLoader forwards every request to this strategy without a null check, so one must be set
     * before any image is loaded.
     */
    private final BaseImageLoaderStrategy mLoaderStrategy;
    /**
     * May be null; RequestInterceptor then sends requests and responses unchanged.
     */
    private final GlobalHttpHandler mHandler;
    /**
     * Passed to the RxErrorHandler builder.
     */
    private final ResponseErrorListener mErrorListener;
    private final GsonConfiguration mGsonConfiguration;
    private final RetrofitConfiguration mRetrofitConfiguration;
    private final OkhttpConfiguration mOkhttpConfiguration;
    private final RxCacheConfiguration mRxCacheConfiguration;
    /**
     * Null is treated as NONE by RequestInterceptor.
     */
    private final RequestInterceptor.Level mPrintHttpLogLevel;

    private GlobalConfigModule(Builder builder) {
        this.mApiUrl = builder.apiUrl;
        this.mLoaderStrategy = builder.loaderStrategy;
        this.mHandler = builder.handler;
        this.mErrorListener = builder.responseErrorListener;
        this.mGsonConfiguration = builder.gsonConfiguration;
        this.mRetrofitConfiguration = builder.retrofitConfiguration;
        this.mOkhttpConfiguration = builder.okhttpConfiguration;
        this.mRxCacheConfiguration = builder.rxCacheConfiguration;
        this.mPrintHttpLogLevel = builder.printHttpLogLevel;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getApiUrl() {
        return mApiUrl;
    }

    public BaseImageLoaderStrategy getLoaderStrategy() {
        return mLoaderStrategy;
    }

    public GlobalHttpHandler getHandler() {
        return mHandler;
    }

    public ResponseErrorListener getErrorListener() {
        return mErrorListener;
    }

    public GsonConfiguration getGsonConfiguration() {
        return mGsonConfiguration;
    }

    public RetrofitConfiguration getRetrofitConfiguration() {
        return mRetrofitConfiguration;
    }

    public OkhttpConfiguration getOkhttpConfiguration() {
        return mOkhttpConfiguration;
    }

    public RxCacheConfiguration getRxCacheConfiguration() {
        return mRxCacheConfiguration;
    }

    public RequestInterceptor.Level getPrintHttpLogLevel() {
        return mPrintHttpLogLevel;
    }

    public static final class Builder {
        private String apiUrl;
        private BaseImageLoaderStrategy loaderStrategy;
        private GlobalHttpHandler handler;
        private ResponseErrorListener responseErrorListener;
        private GsonConfiguration gsonConfiguration;
        private RetrofitConfiguration retrofitConfiguration;
        private OkhttpConfiguration okhttpConfiguration;
        private RxCacheConfiguration rxCacheConfiguration;
        /**
         * Defaults to NONE, so HTTP logging is off unless a module asks for it.
         */
        private RequestInterceptor.Level printHttpLogLevel = RequestInterceptor.Level.NONE;

        /**
         * Private so instances come only from GlobalConfigModule.builder().
         */
        private Builder() {
        }

        /**
         * Retrofit 的 BaseUrl, 须以 "/" 结尾
         */
        public Builder baseurl(String baseUrl) {
            this.apiUrl = baseUrl;
            return this;
        }

        public Builder imageLoaderStrategy(BaseImageLoaderStrategy loaderStrategy) {
            this.loaderStrategy = loaderStrategy;
            return this;
        }

        public Builder globalHttpHandler(GlobalHttpHandler handler) {
            this.handler = handler;
            return this;
        }

        public Builder responseErrorListener(ResponseErrorListener listener) {
            this.responseErrorListener = listener;
            return this;
        }

        public Builder gsonConfiguration(GsonConfiguration gsonConfiguration) {
            this.gsonConfiguration = gsonConfiguration;
            return this;
        }

        public Builder retrofitConfiguration(RetrofitConfiguration retrofitConfiguration) {
            this.retrofitConfiguration = retrofitConfiguration;
            return this;
        }

        public Builder okhttpConfiguration(OkhttpConfiguration okhttpConfiguration) {
            this.okhttpConfiguration = okhttpConfiguration;
            return this;
        }

        public Builder rxCacheConfiguration(RxCacheConfiguration rxCacheConfiguration) {
            this.rxCacheConfiguration = rxCacheConfiguration;
            return this;
        }

        public Builder printHttpLogLevel(RequestInterceptor.Level printHttpLogLevel) {
            this.printHttpLogLevel = printHttpLogLevel;
            return this;
        }

        public GlobalConfigModule build() {
            // Copies the current values; later builder changes do not affect the returned module,
            // and build can be called again for another snapshot.
            return new GlobalConfigModule(this);
        }
    }

    public interface GsonConfiguration {
        /**
         * Runs on AppComponent's GsonBuilder before the shared Gson is created, so its settings
         * also reach the Retrofit converter and the default RxCache.
         */
        void configGson(@NonNull Context context, @NonNull GsonBuilder builder);
    }

    public interface RetrofitConfiguration {
        /**
         * Runs after the base URL, client, RxJava2 call adapter and Gson converter are set, so
         * anything added here comes after those defaults.
         */
        void configRetrofit(@NonNull Context context, @NonNull Retrofit.Builder builder);
    }

    public interface OkhttpConfiguration {
        /**
         * Runs after the timeouts and RequestInterceptor are set and before the client is built.
         */
        void configOkhttp(@NonNull Context context, @NonNull OkHttpClient.Builder builder);
    }

    public interface RxCacheConfiguration {
        /**
         * @return 自己创建的 RxCache; 返回 null 时框架用这个 builder 以默认的缓存目录和 Gson 创建
         */
        @Nullable
        RxCache configRxCache(@NonNull Context context, @NonNull RxCache.Builder builder);
    }
}
