/*
 * Lets an app configure the framework: an implementation sets options on the global config builder
 * and adds its own app, activity and fragment lifecycle callbacks to the lists it is given. Each
 * method also receives a Context for any lookups it needs.
 */
package me.jessyan.art.integration;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import me.jessyan.art.base.delegate.AppLifecycles;
import me.jessyan.art.di.module.GlobalConfigModule;

/**
 * 给框架配置参数, 实现类在 AndroidManifest 中以 meta-data (value 为 "ConfigModule") 声明, 由 ManifestParser 找到
 */
public interface ConfigModule {

    void applyOptions(@NonNull Context context, @NonNull GlobalConfigModule.Builder builder);

    void injectAppLifecycle(@NonNull Context context, @NonNull List<AppLifecycles> lifecycles);

    void injectActivityLifecycle(@NonNull Context context, @NonNull List<Application.ActivityLifecycleCallbacks> lifecycles);

    void injectFragmentLifecycle(@NonNull Context context, @NonNull List<FragmentManager.FragmentLifecycleCallbacks> lifecycles);
}
