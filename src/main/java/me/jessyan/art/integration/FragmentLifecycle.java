/*
 * Presenters and ButterKnife unbinders are kept in two maps keyed by the fragment instance. A
 * create callback adds an entry and the matching destroy callback removes and releases it, so an
 * entry lives only between those two events. Fragments that don't implement IFragment are ignored
 * by every callback that does work.
 */
package me.jessyan.art.integration;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import org.simple.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import me.jessyan.art.base.delegate.IFragment;
import me.jessyan.art.mvp.IPresenter;

/**
 * 框架为每个 IFragment 做的事: 创建时注册 EventBus 并设置 obtainPresenter() 的结果, 视图创建后绑定 ButterKnife,
 * 之后调用 initData; 视图销毁时解绑, 销毁时注销 EventBus 并销毁 presenter
 */
public class FragmentLifecycle extends FragmentManager.FragmentLifecycleCallbacks {
    private final Map<Fragment, IPresenter> mPresenters = new HashMap<>();
    private final Map<Fragment, Unbinder> mUnbinders = new HashMap<>();

    @SuppressWarnings("unchecked")
    @Override
    public void onFragmentCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @Nullable Bundle savedInstanceState) {
        if (f instanceof IFragment) {
            IFragment<IPresenter> fragment = (IFragment<IPresenter>) f;
            if (fragment.useEventBus()) {
                EventBus.getDefault().register(f);
            }
            // setPresenter runs even when the presenter is null, but only a non-null one is stored
            // for later destruction.
            IPresenter presenter = fragment.obtainPresenter();
            fragment.setPresenter(presenter);
            if (presenter != null) {
                mPresenters.put(f, presenter);
            }
        }
    }

    @Override
    public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, @Nullable Bundle savedInstanceState) {
        if (f instanceof IFragment) {
            // Stored so onFragmentViewDestroyed can unbind the same binding.
            mUnbinders.put(f, ButterKnife.bind(f, v));
        }
    }

    /**
     * This callback comes after onFragmentViewCreated, so initData sees views that are already
     * bound.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onFragmentActivityCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @Nullable Bundle savedInstanceState) {
        if (f instanceof IFragment) {
            ((IFragment<?>) f).initData(savedInstanceState);
        }
    }

    @Override
    public void onFragmentViewDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
        // remove returns null for fragments that were never bound, non-IFragment ones included, so
        // no type check is needed; Unbinder.EMPTY has nothing to release.
        Unbinder unbinder = mUnbinders.remove(f);
        if (unbinder != null && unbinder != Unbinder.EMPTY) {
            unbinder.unbind();
        }
    }

    @Override
    public void onFragmentDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
        if (f instanceof IFragment) {
            // Unregisters only if useEventBus still answers true, matching the registration made
            // in onFragmentCreated.
            if (((IFragment<?>) f).useEventBus()) {
                EventBus.getDefault().unregister(f);
            }
            // Removing the entry drops the map's reference before the presenter's onDestroy runs.
            IPresenter presenter = mPresenters.remove(f);
            if (presenter != null) {
                presenter.onDestroy();
            }
        }
    }
}
