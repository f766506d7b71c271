/*
 * Hooks the framework into every activity that hosts support fragments: when such an activity is
 * created, fragment-lifecycle callbacks are attached to its support FragmentManager, so fragment
 * setup and teardown need no code in each activity. The framework's own FragmentLifecycle is
 * attached first, then each callback from the list given at construction. Every other activity
 * event is left empty.
 */
package me.jessyan.art.integration;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * 框架的 Activity 生命周期: 每个 FragmentActivity 创建时, 在它的 FragmentManager 上(含子 Fragment)注册
 * 框架的 FragmentLifecycle 与各 ConfigModule 注入的 FragmentLifecycleCallbacks
 */
public class ActivityLifecycle implements Application.ActivityLifecycleCallbacks {
    /**
     * One instance is registered on every activity's manager, so its per-fragment maps hold
     * fragments from all screens at once.
     */
    private final FragmentManager.FragmentLifecycleCallbacks mFragmentLifecycle = new FragmentLifecycle();
    private final List<FragmentManager.FragmentLifecycleCallbacks> mFragmentLifecycles;

    public ActivityLifecycle(List<FragmentManager.FragmentLifecycleCallbacks> fragmentLifecycles) {
        this.mFragmentLifecycles = fragmentLifecycles;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        // A plain Activity has no support FragmentManager and is skipped.
        if (activity instanceof FragmentActivity) {
            FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
            // Passing true also delivers the events of fragments nested in child managers.
            fm.registerFragmentLifecycleCallbacks(mFragmentLifecycle, true);
            for (FragmentManager.FragmentLifecycleCallbacks lifecycle : mFragmentLifecycles) {
                fm.registerFragmentLifecycleCallbacks(lifecycle, true);
            }
        }
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
    }
}
