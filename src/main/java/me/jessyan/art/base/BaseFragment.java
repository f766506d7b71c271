/*
 * Base fragment for the app's presenter-driven screens. It builds its view through the initView
 * hook and keeps it in rootView. It restores a lost presenter after a state restore and creates a
 * fragment-scoped cache on first use. setUserVisibleHint passes visibility changes to
 * onFragmentVisibleChange, but only once the root view exists. The visible state is reported on
 * each visible hint, and the hidden state only once after being visible. Subclasses must supply
 * onGetLocation, and the event bus is on unless useEventBus is overridden.
 */
package me.jessyan.art.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import me.jessyan.art.base.action.MainHandlerAction;
import me.jessyan.art.base.delegate.IFragment;
import me.jessyan.art.integration.cache.Cache;
import me.jessyan.art.integration.cache.CacheType;
import me.jessyan.art.mvp.IPresenter;
import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.widget.MsgDialog;

/**
 * Fragment基类
 */

public abstract class BaseFragment<P extends IPresenter> extends Fragment implements IFragment<P>, MainHandlerAction {
    /**
     * Built from the runtime class, so each subclass logs under its own simple name rather than
     * BaseFragment.
     */
    protected final String TAG = this.getClass().getSimpleName();
    /**
     * Set either from outside through setPresenter or rebuilt by obtainPresenter in
     * onViewStateRestored when still null.
     */
    protected P mPresenter;
    private Cache<String, Object> mCache;
    /**
     * Stays null until onCreateView runs, and setUserVisibleHint ignores hints while it is null.
     */
    protected View rootView;
    //定义一个变量，表示视图是否已经创建
    private boolean hasCreateView;
    //定义一个变量，用来表示是否调用过setUserVisibleHint方法。
    protected boolean hasVisibleCalled;
    //用于判断fragment是否显示
    private boolean isFragmentVisible;
    /**
     * True only between onAttach and onDetach, so subclasses can check it before touching the host
     * activity.
     */
    protected boolean isAttached = false;
    /**
     * Praise and collect states use 1 for checked and -1 for unchecked, so a caller can flip a
     * state by negating it.
     */
    public static final int PRAISE_CHECKED = 1;
    public static final int PRAISE_UNCHECKED = -1;
    public static final int COLLECT_CHECKED = 1;
    public static final int COLLECT_UNCHECKED = -1;

    public static final String BASE_FRAGMENT_REFRESH_WEATHER_TAG = "base_fragment_refresh_weather_tag";
    public static final String BASE_FRAGMENT_CLICK_EVENT_TAG = "base_fragment_click_event_tag";
    public static final String BASE_FRAGMENT_REFRESH_PRAISE_STATUS_TAG = "base_fragment_refresh_praise_status_event_tag";

    /**
     * Each event code is a distinct int, so a new code must take a value not already listed here,
     * or two events could not be told apart.
     */
    public static final int EVENT_BUS_PRAISE = 7000;
    public static final int EVENT_BUS_GOTO_SUBPAGE_LARGE_IMAGE_LIST = 7001;
    public static final int EVENT_BUS_GOTO_SUBPAGE_SMALL_IMAGE_LIST = 7002;
    public static final int EVENT_BUS_GOTO_SUBPAGE_SINGLE_PAGE = 7003;
    public static final int EVENT_BUS_GOTO_SUBPAGE_VIDEO_LIST = 7004;
    public static final int EVENT_BUS_GOTO_SUBPAGE_ARTICLE_DETAIL = 7005;
    public static final int EVENT_BUS_GOTO_SUBPAGE_BROWSER = 7006;
    public static final int EVENT_BUS_GOTO_SUBPAGE_MAGAZINE = 7007;
    public static final int EVENT_BUS_GOTO_SUBPAGE_LARGE_VIDEO_LIST = 7008;
    public static final int EVENT_BUS_GOTO_SUBPAGE_DOUBLE_SMALL_IMAGE_LIST = 7009;
    public static final int EVENT_BUS_GOTO_SUBPAGE_MEDIA_ORGANIZATION = 7012;
    public static final int EVENT_BUS_GOTO_SUBPAGE_ORG_PARTNER_STYLE_A = 7013;
    public static final int EVENT_BUS_GOTO_SUBPAGE_ORG_PARTNER_STYLE_B = 7014;
    public static final int EVENT_BUS_GOTO_SUBPAGE_ORG_PARTNER_STYLE_C = 7015;
    public static final int EVENT_BUS_GOTO_SUBPAGE_ORG_PARTNER_STYLE_D = 7016;
    public static final int EVENT_BUS_GOTO_SUBPAGE_ORG_PARTNER_STYLE_E = 7017;
    public static final int EVENT_BUS_GOTO_SUBPAGE_MAGAZINE_LIST = 7018;
    public static final int EVENT_BUS_GOTO_SUBPAGE_ALBUM = 7019;
    public static final int EVENT_BUS_GOTO_SUBPAGE_SHORT_VIDEO = 7020;
    public static final int EVENT_BUS_GOTO_SUBPAGE_SHORT_VIDEO_LIST = 7021;
    public static final int EVENT_BUS_GOTO_SUBPAGE_ORG_PARTNER_STYLE_F = 7023;
    public static final int EVENT_BUS_FRESH_PAGE = 8001;
    public static final int EVENT_BUS_FRESH_PRAISE_STATUS = 8002;
    public static final int EVENT_BUS_SHARE_CLICK = 8003;
    public static final int EVENT_BUS_PRAISE_CLICK =8004;
    public static final int EVENT_BUS_COLLECT_CLICK =8005;
    public static final int EVENT_BUS_GOTO_DETAIL_CLICK =8006;
    public static final int EVENT_BUS_GET_WEATHER = 6010;
    public static final int EVENT_BUS_WEATHER_CHANGE_CITY = 6011;
    public static final int EVENT_BUS_WEATHER_GRANT_LOCATION = 6012;

    public static final String BASE_FRAGMENT_FROM_LOCATION_SERVICE_SETTING = "base_fragment_from_location_service_setting";

    @Override
    public synchronized Cache<String, Object> provideCache() {
        if (mCache == null) {
            mCache = ArtUtils.obtainAppComponentFromContext(getActivity()).cacheFactory().build(CacheType.FRAGMENT_CACHE);
        }
        return mCache;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        isAttached = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resets the visibility flags on each creation, so a re-created instance starts as if no
        // hint had arrived.
        initVariable();
    }

    /**
     * 初始化变量
     */
    private void initVariable() {
        hasVisibleCalled = false;
        hasCreateView = false;
        isFragmentVisible = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = initView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void setPresenter(P presenter) {
        mPresenter = presenter;
    }

    /**
     * 因为栈重启的时候，界面上的控件被保存了，但是对应的数据类不会恢复
     * 通过这个方法，让presenter恢复
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Only rebuilds when the presenter was lost, so a presenter already set through
        // setPresenter is kept.
        if (mPresenter == null) {
            mPresenter = obtainPresenter();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        isAttached = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Recorded even when the view is not created yet, so subclasses can tell that a hint
        // arrived early.
        hasVisibleCalled = true;
        // A hint that arrives before onCreateView produces no callback at all, and it is not
        // replayed later.
        if (rootView == null) {
            return;
        }
        hasCreateView = true;
        // Visible is reported on every true hint, even if the fragment was already visible.
        if (isVisibleToUser) {
            onFragmentVisibleChange(true);
            isFragmentVisible = true;
            return;
        }
        // Hidden is reported only after a visible report; for example, hints true, false, false
        // give callbacks true then false, once each.
        if (isFragmentVisible) {
            onFragmentVisibleChange(false);
            isFragmentVisible = false;
        }
    }

    private MsgDialog msgDailog;

    /**
     * Created on first call with the current context and then reused, so every caller shares one
     * dialog.
     */
    public MsgDialog getMsgDialog(){
        if(msgDailog==null){
            msgDailog  = new MsgDialog(getContext());
        }
        return msgDailog;
    }

    /**
     * @param isVisible true Fragment对用户可见
     *                  fragment的可见或者不可见回调方法。
     *                  在fragment对用户可见或者不可见的时候会回调此方法
     *                  可在该回调方法中进行数据加载
     */
    protected void onFragmentVisibleChange(boolean isVisible) {
    }

    /**
     * 是否使用 EventBus
     */
    @Override
    public boolean useEventBus() {
        // Returns true by default; a subclass overrides this to opt out.
        return true;
    }

    public abstract void onGetLocation();
}
