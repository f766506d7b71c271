/*
 * Base activity that applies the saved language before the base context is attached, then drives
 * the abstract obtainPresenter, initView and initData hooks from onCreate and releases what they
 * set up in onDestroy. Delayed main-thread tasks and click wiring come from the MainHandlerAction
 * and ClickAction interfaces it implements. It also offers a lazily created MsgDialog, a soft
 * keyboard toggle and check, and helpers for translucent or floating themes.
 */
package me.jessyan.art.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import org.simple.eventbus.EventBus;

import java.lang.reflect.Field;
import java.util.Locale;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import me.jessyan.art.base.action.ClickAction;
import me.jessyan.art.base.action.MainHandlerAction;
import me.jessyan.art.mvp.IPresenter;
import me.jessyan.art.utils.AppLanuageUtils;
import me.jessyan.art.utils.LanguageKeeper;
import me.jessyan.art.widget.MsgDialog;

/**
 * Activity 基类. onCreate 中依次: 注册 EventBus, obtainPresenter, initView 返回的布局 setContentView 并绑定 ButterKnife, initData;
 * onDestroy 中解绑, 销毁 presenter, 注销 EventBus
 */
public abstract class BaseActivity<P extends IPresenter> extends AppCompatActivity implements ClickAction, MainHandlerAction {
    /**
     * Simple name of the concrete subclass, so each screen logs under its own tag.
     */
    protected final String TAG = this.getClass().getSimpleName();
    /**
     * Set once in onCreate from obtainPresenter and cleared in onDestroy; it is null when the
     * subclass returns none.
     */
    protected P mPresenter;
    private Unbinder mUnbinder;
    private MsgDialog msgDialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        // 每次启动都从第一个界面起使用 LanguageKeeper 保存的语言; 未选择时 changeAppLanguage 不改动, 界面为系统语言
        Locale locale = LanguageKeeper.getLanguageLocal(newBase);
        AppLanuageUtils.changeAppLanguage(newBase, locale);
        super.attachBaseContext(newBase);
        // 未选择语言时不覆盖: 界面与应用资源同用一份配置, 语言选择界面上的选择(changeAppLanguage)立即用于本界面
        if (TextUtils.isEmpty(LanguageKeeper.getLanguageID(newBase))) return;
        // 只覆盖语言: 整份配置会把横竖屏等也固定在界面的资源里
        Configuration language = new Configuration();
        language.setLocale(locale);
        // applyOverrideConfiguration must run before the activity's resources are first read; the
        // platform throws IllegalStateException otherwise.
        applyOverrideConfiguration(language);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // useEventBus is read again in onDestroy, so an override must return the same value both
        // times or the unregister would not match the register.
        if (useEventBus()) {
            EventBus.getDefault().register(this);
        }
        // initData 用到的对象(如 adapter)在 obtainPresenter 中创建, 所以先于 initData
        mPresenter = obtainPresenter();
        int layoutResID = initView(savedInstanceState);
        // 返回 0 时框架不 setContentView
        if (layoutResID != 0) {
            setContentView(layoutResID);
            // Views are bound only when a layout was set here; a subclass returning 0 from
            // initView gets nothing bound, and mUnbinder stays null.
            mUnbinder = ButterKnife.bind(this);
        }
        // Runs even when initView returned 0.
        initData(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // ButterKnife returns Unbinder.EMPTY for a class with no bindings; that one is skipped.
        if (mUnbinder != null && mUnbinder != Unbinder.EMPTY) {
            mUnbinder.unbind();
        }
        mUnbinder = null;
        if (mPresenter != null) {
            // The presenter is destroyed after the views are unbound, and the field is cleared so
            // later callbacks see null instead of a destroyed presenter.
            mPresenter.onDestroy();
        }
        mPresenter = null;
        if (useEventBus()) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 是否使用 EventBus, 默认 true
     */
    public boolean useEventBus() {
        return true;
    }

    public Context getContext() {
        return this;
    }

    public MsgDialog getMsgDialog() {
        if (msgDialog == null) {
            // Created on first use and kept for the activity's lifetime, so all callers share one
            // dialog.
            msgDialog = new MsgDialog(this);
        }
        return msgDialog;
    }

    public void hideOrShowKeySoft() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // toggleSoftInput flips the current state: it shows the keyboard when hidden and hides
            // it when shown.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    protected boolean isKeyboardShown(View rootView) {
        // Threshold in dp; it is scaled by density below.
        final int softKeyboardHeight = 100;
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
        int heightDiff = rootView.getBottom() - r.bottom;
        // The keyboard counts as shown when the root view reaches more than 100dp below the
        // visible window frame. Example: density 3 gives a 300px threshold; root bottom 2000 and
        // visible bottom 1200 give 800 > 300, so true.
        return heightDiff > softKeyboardHeight * dm.density;
    }

    /**
     * 主题是否透明或浮动窗口; 在 super.onCreate 之前也可调用
     */
    protected boolean isTranslucentOrFloating() {
        TypedArray ta = obtainStyledAttributes(new int[]{android.R.attr.windowIsFloating, android.R.attr.windowIsTranslucent});
        // True when either attribute is set; both read as false when the theme does not define
        // them.
        boolean result = ta.getBoolean(0, false) || ta.getBoolean(1, false);
        ta.recycle();
        return result;
    }

    /**
     * Android 8.0 透明或浮动的 Activity 固定方向会抛异常, 在 super.onCreate 之前把方向改为不指定
     */
    protected boolean fixOrientation() {
        try {
            // Reaches the Activity's private ActivityInfo by reflection; any failure, such as a
            // missing field, is caught and reported as false.
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo info = (ActivityInfo) field.get(this);
            info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * @return 布局 id, 返回 0 则框架不设置布局
     */
    public abstract int initView(@Nullable Bundle savedInstanceState);

    /**
     * Called last in onCreate, after the presenter exists and the layout, if any, is bound.
     */
    public abstract void initData(@Nullable Bundle savedInstanceState);

    /**
     * 在 initView 与 initData 之前调用
     */
    @Nullable
    public abstract P obtainPresenter();
}
