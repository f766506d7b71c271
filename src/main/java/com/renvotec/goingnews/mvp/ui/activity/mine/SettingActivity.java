/*
 * Shows the settings screen with a custom toolbar that carries a back arrow and a centred title
 * text. initView applies the status-bar style and the chosen theme before returning the layout id,
 * and initData then installs the toolbar. Pressing Up stops the shared countdown timer and closes
 * the screen.
 */
package com.renvotec.goingnews.mvp.ui.activity.mine;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.utils.CountDownUtils;
import com.renvotec.goingnews.app.utils.ThemeUtil;
import com.renvotec.goingnews.mvp.presenter.SettingPresenter;
import com.kobais.common.Tool;

import me.jessyan.art.base.BaseActivity;
import me.jessyan.art.utils.ArtUtils;

/**
 * 设置
 *
 */

public class SettingActivity extends BaseActivity<SettingPresenter> {

    @BindView(R.id.toolbar)
    Toolbar mToobar;

    @BindView(R.id.head_title)
    TextView title;

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        // The theme has to be set before the layout is inflated, since views pick up theme
        // attributes when they are created.
        ThemeUtil.transportStatus(this);
        setTheme();
        return R.layout.activity_setting;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        this.attachBar(mToobar);

        this.enableHome(true);

    }

    @Override
    public SettingPresenter obtainPresenter() {
        return new SettingPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }



    /**
     * Status-bar icons are switched to the light-status-bar mode only for the simple white theme.
     * The theme id then comes from ThemeUtil, so a theme saved elsewhere is picked up when this
     * screen starts.
     */
    protected void setTheme() {
        if (ThemeUtil.isSimpleWhile()) {
            Tool.barTool().setLightStatusBar(this, true);
        }
        setTheme(ThemeUtil.getCurrentTheme());
    }

    /**
     * 显示home
     *
     * @param enable
     */
    protected void enableHome(boolean enable) {
        // The action bar is not null-checked here, so this may only run after setSupportActionBar
        // has installed a toolbar.
        ActionBar bar = getSupportActionBar();
        bar.setDisplayShowHomeEnabled(enable);
        bar.setDisplayHomeAsUpEnabled(enable);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up button is handled here: it stops the countdown timer before finishing. All
        // other items fall through to the default handling.
        if (item.getItemId() == android.R.id.home) {
            CountDownUtils.stopTimer();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The bar's own title is hidden so that only the layout's head_title TextView shows the text.
     * The toolbar must be set as the action bar before enableHome and setHomeAsUpIndicator use
     * getSupportActionBar.
     */
    public void attachBar(Toolbar toolbar) {
        if (title != null)
            title.setText(getString(R.string.mine_setting));

        setSupportActionBar(toolbar);
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayShowTitleEnabled(false);
        }
        enableHome(true);

        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.themeTextColorPrimary, typedValue, true);
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_back);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }
    /**
     * Returns this activity itself, for callers that need an Activity reference.
     */
    public Activity getActivity() {
        return this;
    }
}
