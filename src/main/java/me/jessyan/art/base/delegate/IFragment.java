/*
 * Hooks a fragment exposes to the framework's fragment lifecycle handling: presenter creation and
 * injection, view creation, data setup, EventBus opt-in and a per-fragment cache.
 */
package me.jessyan.art.base.delegate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import me.jessyan.art.integration.cache.Cache;
import me.jessyan.art.mvp.IPresenter;

/**
 * 框架要求框架中的每个 Fragment 都需要实现此类, 以满足规范.
 * 框架的 FragmentLifecycle 在各生命周期调用这些方法
 */
public interface IFragment<P extends IPresenter> {

    /**
     * Key-value storage owned by the fragment; the interface only requires that it be non-null.
     */
    @NonNull
    Cache<String, Object> provideCache();

    /**
     * 框架在 Fragment 创建时把 obtainPresenter() 的结果设置进来
     */
    void setPresenter(P presenter);

    /**
     * 是否注册 EventBus
     */
    boolean useEventBus();

    /**
     * Returns the fragment's root view.
     */
    View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    /**
     * 视图创建并绑定之后调用
     */
    void initData(@Nullable Bundle savedInstanceState);

    @Nullable
    P obtainPresenter();

    /**
     * 供外部向 Fragment 传递数据
     */
    void setData(@Nullable Object data);
}
