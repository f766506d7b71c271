/*
 * Logs only the creation and destruction of each Fragment through Timber and holds no state; every
 * other fragment callback keeps the parent's empty default.
 */
package com.renvotec.goingnews.app;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import timber.log.Timber;

/**
 * 记录 Fragment 的创建与销毁; 框架的 FragmentLifecycle 已完成 presenter、绑定与 initData
 */
public class FragmentLifecycleCallbacksImpl extends FragmentManager.FragmentLifecycleCallbacks {

    @Override
    public void onFragmentCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @Nullable Bundle savedInstanceState) {
        // savedInstanceState is non-null when the fragment is being restored.
        Timber.i("%s - onFragmentCreated", f);
    }

    @Override
    public void onFragmentDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
        Timber.i("%s - onFragmentDestroyed", f);
    }
}
