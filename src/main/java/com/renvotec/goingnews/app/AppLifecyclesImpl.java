/*
 * Hooks into the framework's application lifecycle to make Timber output visible; only onCreate
 * acts.
 */
package com.renvotec.goingnews.app;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import me.jessyan.art.base.delegate.AppLifecycles;
import timber.log.Timber;

/**
 * Application 生命周期的扩展: 启动时种下 Timber 的日志树, 否则 Timber 的日志无处输出
 */
public class AppLifecyclesImpl implements AppLifecycles {

    @Override
    public void attachBaseContext(@NonNull Context base) {
    }

    @Override
    public void onCreate(@NonNull Application application) {
        // The guard keeps a second run from planting a duplicate DebugTree, which would print
        // every log line twice.
        if (Timber.treeCount() == 0) {
            Timber.plant(new Timber.DebugTree());
        }
    }

    @Override
    public void onTerminate(@NonNull Application application) {
    }
}
