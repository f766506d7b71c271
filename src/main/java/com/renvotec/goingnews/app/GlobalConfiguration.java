/*
 * Sets up the framework when the app starts. applyOptions fills the GlobalConfigModule builder
 * with the base URL, HTTP logging turned off, Glide image loading, this app's HTTP handler and
 * error listener, and hooks for Gson, Retrofit, OkHttp and RxCache, then builds SPUtils with the
 * context. The three inject methods each add one app-specific callback to the list the framework
 * passes in, for app, activity and fragment lifecycles.
 */
package com.renvotec.goingnews.app;

import android.app.Application;
import android.content.Context;

import androidx.fragment.app.FragmentManager;

import java.util.List;
import java.util.concurrent.TimeUnit;

import me.jessyan.art.base.delegate.AppLifecycles;
import me.jessyan.art.di.module.GlobalConfigModule;
import me.jessyan.art.http.imageloader.glide.GlideImageLoaderStrategy;
import me.jessyan.art.http.log.RequestInterceptor;
import me.jessyan.art.integration.ConfigModule;
import me.jessyan.art.utils.SPUtils;
import me.jessyan.progressmanager.ProgressManager;
import me.jessyan.retrofiturlmanager.RetrofitUrlManager;

public final class GlobalConfiguration implements ConfigModule{

    @Override
    public void applyOptions(Context context, GlobalConfigModule.Builder builder) {
        // With Level.NONE, RequestInterceptor prints no request or response logs, so switch the
        // level here to see traffic while debugging.
        builder.printHttpLogLevel(RequestInterceptor.Level.NONE);

        // Retrofit resolves relative endpoint paths against this base URL, so it must keep its
        // trailing slash.
        builder.baseurl("https://api.example/api/")
                .imageLoaderStrategy(new GlideImageLoaderStrategy()) // Glide ,Picasso
                .globalHttpHandler(new GlobalHttpHandlerImpl(context))
                .responseErrorListener(new ResponseErrorListenerImpl())
                .gsonConfiguration((context1, gsonBuilder) -> gsonBuilder
                        .serializeNulls()//支持序列化null的参数
                        .enableComplexMapKeySerialization())//支持将序列化key为object的map,默认只能序列化key为string的map
                .retrofitConfiguration((context1, retrofitBuilder) -> {
                    //这里可以自己自定义配置Retrofit的参数, 甚至你可以替换我们默认配置好的OkHttpClient对象(但是我们项目中将OkHttpClient封装到了ClientModule, 并提供了方法
                    //让你调用去替换OkHttpClient对象, 详情请参考ClientModule的provideClient方法
                })
                .okhttpConfiguration((context1, okHttpBuilder) -> {
                    //这里可以自己自定义配置OkHttp的参数
                    okHttpBuilder.callTimeout(10, TimeUnit.SECONDS);
                    // OkHttp ends a call when the first limit runs out. callTimeout covers the
                    // whole call, so even with a 15-second write timeout a call stops after 10
                    // seconds.
                    okHttpBuilder.readTimeout(10, TimeUnit.SECONDS);
                    okHttpBuilder.writeTimeout(15, TimeUnit.SECONDS);
                    //使用一行代码监听 Retrofit／Okhttp 上传下载进度监听,以及 Glide 加载进度监听
                    ProgressManager.getInstance().with(okHttpBuilder);
                    //让 Retrofit 同时支持多个 BaseUrl 以及动态改变 BaseUrl
                    RetrofitUrlManager.getInstance().with(okHttpBuilder);
                })
                .rxCacheConfiguration((context1, rxCacheBuilder) -> {
                    // When the loader fails, for example with no network, RxCache returns cached
                    // data that has already expired instead of an error.
                    rxCacheBuilder.useExpiredDataIfLoaderNotAvailable(true);
                    //这里可以自己自定义配置 RxCache 的参数
                    //想自定义 RxCache 的缓存文件夹或者解析方式, 请 return  rxCacheBuilder.persistence(cacheDirectory, glmSerializer); , 否则请
                    //○ return rxCacheBuilder.persistence();
                    return null;
                });
        //这里提前初始化SPUtil类，全局用
        new SPUtils(context);
    }

    @Override
    public void injectAppLifecycle(Context context, List<AppLifecycles> lifecycles) {
        // The framework runs these callbacks on Application lifecycle events, together with any
        // other ConfigModule's entries in the same list.
        lifecycles.add(new AppLifecyclesImpl());
    }

    @Override
    public void injectActivityLifecycle(Context context, List<Application.ActivityLifecycleCallbacks> lifecycles) {
        lifecycles.add(new ActivityLifecycleCallbacksImpl());
    }

    @Override
    public void injectFragmentLifecycle(Context context, List<FragmentManager.FragmentLifecycleCallbacks> lifecycles) {
        lifecycles.add(new FragmentLifecycleCallbacksImpl());
    }
}
