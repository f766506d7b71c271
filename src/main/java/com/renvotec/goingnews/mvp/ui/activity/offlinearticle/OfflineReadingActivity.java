/*
 * Builds one tab and one cached-article page per dashboard from a map the presenter hands back,
 * and rebuilds both from scratch on every load. loadDashboards is the single reload path: at
 * start, after a clear finishes, and after returning from the download screen. Clearing is a fixed
 * sequence: confirm, show a waiting dialog, give the presenter the current page position, call
 * clearCache, then MSG_CLEAR_COMPLETE and MSG_WHAT_HIDE_DIALOG arrive in turn through
 * handleMessage. The presenter's key list is state shared with this screen, and its order must
 * match the tab order.
 */
package com.renvotec.goingnews.mvp.ui.activity.offlinearticle;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.utils.ActivityUtils;
import com.renvotec.goingnews.app.utils.ThemeUtil;
import com.renvotec.goingnews.mvp.model.entity.offlinereading.OfflineDashboardInfo;
import com.renvotec.goingnews.mvp.presenter.OfflineReadingPresenter;
import com.renvotec.goingnews.mvp.ui.adapter.FragmentPageAdapter;
import com.renvotec.goingnews.mvp.ui.fragment.offlinearticle.OfflineCachedArticleFragment;
import com.renvotec.goingnews.mvp.ui.widget.ConfirmDialog;
import com.renvotec.goingnews.mvp.ui.widget.PagerSlidingTabStrip;
import com.kobais.common.Tool;

import java.util.LinkedHashMap;
import java.util.Map;

import me.jessyan.art.base.BaseActivity;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.utils.DeviceUtils;
import me.jessyan.art.utils.Preconditions;

/**
 * Offline reading: one tab and page per dashboard cached by the download screen, each listing its
 * cached articles. The current dashboard can be cleared from the cache, and the download screen is
 * one tap away; coming back from it reloads the tabs.
 */
public class OfflineReadingActivity extends BaseActivity<OfflineReadingPresenter> implements IView {
    /**
     * handleMessage switches on these two codes; any other what value is ignored.
     */
    public static final int MSG_CLEAR_COMPLETE = 2000;
    public static final int MSG_WHAT_HIDE_DIALOG = 2001;
    /**
     * onActivityResult reloads only when the returning request code equals this value, so the
     * download screen has to be started with 3000 for the tabs to refresh.
     */
    private static final int REQUEST_DOWNLOAD = 3000;

    private ViewPager mPager;
    private PagerSlidingTabStrip mTabStrip;
    private LinearLayout mTabs;
    private TextView mEmpty;
    private TextView mClear;

    @Override
    public int initView(Bundle savedInstanceState) {
        // Status bar and theme are set before the layout id is handed back, since a theme only
        // affects views inflated after it.
        ThemeUtil.transportStatus(this);
        setTheme();
        return R.layout.activity_offline_reading;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // attachBar looks up head_title itself, so the layout must contain it beside the toolbar.
        attachBar(findViewById(R.id.toolbar));
        mPager = findViewById(R.id.offline_pager);
        mTabStrip = findViewById(R.id.offline_tab_strip);
        mTabs = findViewById(R.id.offline_tabs);
        mEmpty = findViewById(R.id.offline_reading_empty);
        mClear = findViewById(R.id.offline_reading_clear);
        mTabStrip.setSlidingBlockDrawable(getResources().getDrawable(R.drawable.bg_round_offline_dashboard));
        // All three views share onClick, which tells them apart by id.
        setOnClickListener(mClear, mEmpty, findViewById(R.id.offline_reading_download));
        loadDashboards();
    }

    private void loadDashboards() {
        // The presenter appends to its key list on every read, so the list is emptied first. The
        // screen starts empty, since nothing is called back when nothing is cached.
        mPresenter.getKeysList().clear();
        showDashboards(new LinkedHashMap<>());
        mPresenter.getCachedDashboardData(Message.obtain(this));
    }

    /**
     * Presenter callback. The map's iteration order becomes the tab order.
     */
    public void getCacheDashboardDataSuccess(Map<String, OfflineDashboardInfo> dashboards) {
        showDashboards(dashboards);
    }

    /**
     * Tabs and pages follow the map's order, which is also the order of the presenter's keys, so a
     * page position is the position to clear.
     */
    private void showDashboards(Map<String, OfflineDashboardInfo> dashboards) {
        // Old tabs are removed and a new adapter replaces the old one, so nothing from a previous
        // load survives a reload.
        mTabs.removeAllViews();
        FragmentPageAdapter adapter = new FragmentPageAdapter(getSupportFragmentManager());
        // 12 dp of side padding per tab, converted to pixels for this screen.
        int padding = DeviceUtils.dpToPixel(this, 12);
        for (OfflineDashboardInfo dashboard : dashboards.values()) {
            TextView tab = new TextView(this);
            tab.setText(dashboard.getName());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            // Each tab is as wide as its text and fills the strip's height.
            mTabs.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));

            OfflineCachedArticleFragment fragment = OfflineCachedArticleFragment.newInstance();
            Bundle args = new Bundle();
            // The page fragment reads its dashboard back under this key.
            args.putSerializable("offline_cached_dashboard", dashboard);
            fragment.setArguments(args);
            adapter.add(fragment);
        }
        // Listeners from an earlier load are dropped before the strip binds the pager again, so
        // reloads do not leave them attached.
        mPager.clearOnPageChangeListeners();
        mPager.setAdapter(adapter);
        mTabStrip.setViewPager(mPager);

        // With no dashboards the empty prompt shows and the clear button hides, so clear can only
        // run while at least one page exists. The empty prompt itself opens the download screen.
        boolean empty = dashboards.isEmpty();
        mEmpty.setVisibility(empty ? View.VISIBLE : View.GONE);
        mClear.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.offline_reading_clear:
                ConfirmDialog dialog = new ConfirmDialog(this, false);
                dialog.setContent(R.string.clear_cache_ask);
                // Cancelling runs no code of its own.
                dialog.setOnCancelListener(R.string.dialog_no, cancel -> {
                });
                dialog.setOnConfirmListener(R.string.dialog_yes, confirm -> {
                    // The waiting dialog stays up until MSG_WHAT_HIDE_DIALOG hides it.
                    getMsgDialog().showWaiting(R.string.clearing, false);
                    // The position has to be set before clearCache, because it picks which key the
                    // presenter clears. For example, the third tab gives position 2, and the third
                    // key is cleared.
                    mPresenter.setCurrentDashboardPosition(mPager.getCurrentItem());
                    mPresenter.clearCache(Message.obtain(this));
                });
                dialog.show();
                break;
            // The download button and the empty prompt lead to the same screen.
            case R.id.offline_reading_download:
            case R.id.offline_reading_empty:
                ActivityUtils.showOfflineReadingDownloadActivity(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The download screen sets no result, so coming back from it is enough to reload.
        if (requestCode == REQUEST_DOWNLOAD) {
            loadDashboards();
        }
    }

    protected void setTheme() {
        // In the white theme the status bar is switched to light mode before the theme is applied.
        if (ThemeUtil.isSimpleWhile()) {
            Tool.barTool().setLightStatusBar(this, true);
        }
        setTheme(ThemeUtil.getCurrentTheme());
    }

    public void attachBar(Toolbar toolbar) {
        TextView title = findViewById(R.id.head_title);
        title.setText(R.string.offline_title);
        // After setSupportActionBar, getSupportActionBar returns this toolbar's bar, so the calls
        // below do not get null.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The platform title is hidden because head_title shows the text instead. The back arrow
        // is shown in its place.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_back));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The back arrow closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public OfflineReadingPresenter obtainPresenter() {
        return new OfflineReadingPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    @Override
    public void showMessage(String message) {
        // A null message throws here.
        Preconditions.checkNotNull(message);
        ArtUtils.snackbarText(message);
    }

    @Override
    public void handleMessage(Message message) {
        Preconditions.checkNotNull(message);
        switch (message.what) {
            // The cleared dashboard is gone: say so, then the presenter posts the hide a second
            // later and the tabs are read again.
            case MSG_CLEAR_COMPLETE:
                getMsgDialog().showOK(R.string.clear_over);
                mPresenter.delayHideMsgDialog(Message.obtain(this));
                break;
            // The dialog is hidden first, then the tabs are read again without the cleared
            // dashboard.
            case MSG_WHAT_HIDE_DIALOG:
                getMsgDialog().hide();
                loadDashboards();
                break;
            default:
                break;
        }
    }
}
