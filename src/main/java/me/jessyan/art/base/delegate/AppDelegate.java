/*
 * Application-side delegate that gathers ConfigModules from the manifest and fans Application
 * callbacks out to them. The constructor collects app and activity lifecycle hooks so they exist
 * by attachBaseContext; onCreate lets every module fill one shared GlobalConfigModule.Builder,
 * builds the AppComponent from it, then registers activity callbacks and runs the app hooks;
 * onTerminate undoes the registrations.
 */
package me.jessyan.art.base.delegate;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.base.App;
import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.di.module.GlobalConfigModule;
import me.jessyan.art.integration.ActivityLifecycle;
import me.jessyan.art.integration.ConfigModule;
import me.jessyan.art.integration.ManifestParser;
import me.jessyan.art.utils.ArtUtils;

/**
 * Application 的代理: 读取 AndroidManifest 中声明的 ConfigModule, 用它们的配置创建 AppComponent,
 * 注册框架与各 ConfigModule 的生命周期回调, 并转发 Application 的生命周期
 */
public class AppDelegate implements App, AppLifecycles {
    /**
     * Null until onCreate has run.
     */
    private AppComponent mAppComponent;
    private final List<ConfigModule> mModules;
    private final List<AppLifecycles> mAppLifecycles = new ArrayList<>();
    private final List<Application.ActivityLifecycleCallbacks> mActivityLifecycles = new ArrayList<>();
    private final List<FragmentManager.FragmentLifecycleCallbacks> mFragmentLifecycles = new ArrayList<>();
    private Application.ActivityLifecycleCallbacks mActivityLifecycle;

    public AppDelegate(@NonNull Context context) {
        // Every later loop visits the modules in the order parse returned them.
        mModules = new ManifestParser(context).parse();
        for (ConfigModule module : mModules) {
            module.injectAppLifecycle(context, mAppLifecycles);
            module.injectActivityLifecycle(context, mActivityLifecycles);
        }
    }

    @Override
    public void attachBaseContext(@NonNull Context base) {
        for (AppLifecycles lifecycle : mAppLifecycles) {
            lifecycle.attachBaseContext(base);
        }
    }

    @Override
    public void onCreate(@NonNull Application application) {
        ArtUtils.init(application);
        GlobalConfigModule.Builder builder = GlobalConfigModule.builder();
        for (ConfigModule module : mModules) {
            // All modules write into the same builder, so a setting from a later module replaces
            // the same setting from an earlier one.
            module.applyOptions(application, builder);
            // Fragment hooks are gathered before ActivityLifecycle is built from this list below.
            module.injectFragmentLifecycle(application, mFragmentLifecycles);
        }
        // Built before the app hooks' onCreate so they can already read it through
        // getAppComponent.
        mAppComponent = new AppComponent(application, builder.build());

        mActivityLifecycle = new ActivityLifecycle(mFragmentLifecycles);
        // The framework's own callback is registered ahead of the modules' callbacks, so the
        // platform calls it first for each activity event.
        application.registerActivityLifecycleCallbacks(mActivityLifecycle);
        for (Application.ActivityLifecycleCallbacks lifecycle : mActivityLifecycles) {
            application.registerActivityLifecycleCallbacks(lifecycle);
        }
        for (AppLifecycles lifecycle : mAppLifecycles) {
            lifecycle.onCreate(application);
        }
    }

    @Override
    public void onTerminate(@NonNull Application application) {
        application.unregisterActivityLifecycleCallbacks(mActivityLifecycle);
        for (Application.ActivityLifecycleCallbacks lifecycle : mActivityLifecycles) {
            application.unregisterActivityLifecycleCallbacks(lifecycle);
        }
        for (AppLifecycles lifecycle : mAppLifecycles) {
            lifecycle.onTerminate(application);
        }
    }

    @NonNull
    @Override
    public AppComponent getAppComponent() {
        return mAppComponent;
    }
}
