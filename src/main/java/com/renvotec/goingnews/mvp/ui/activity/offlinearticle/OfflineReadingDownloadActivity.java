/*
 * Lets the user pick an offline-reading dashboard from a three-column grid, choose an article
 * count with a radio group, and start a download through the presenter. obtainPresenter creates
 * the grid adapter and hands it to the presenter, and initRecyclerView wires clicks on that same
 * adapter. The selected dashboard comes either from the presenter through updateDashboardData or
 * from a tap on a grid item. The download button reads the checked count, shows the progress
 * overlay and asks the presenter for the article list. The presenter answers with Message codes
 * that handleMessage turns into a success dialog and a delayed hide.
 */
package com.renvotec.goingnews.mvp.ui.activity.offlinearticle;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.utils.CountDownUtils;
import com.renvotec.goingnews.app.utils.ThemeUtil;
import com.renvotec.goingnews.mvp.model.entity.offlinereading.OfflineDashboardInfo;
import com.renvotec.goingnews.mvp.presenter.OfflineReadingDownloadPresenter;
import com.renvotec.goingnews.mvp.ui.adapter.OfflineReadingDownloadAdapter;
import com.renvotec.goingnews.mvp.ui.adapter.decoration.OfflineDashboardItemDecoration;
import com.jackwang.ioscheck.IOSSwitchButton;
import com.jackwang.ioscheck.SwitchListener;
import com.kobais.common.Tool;

import java.util.ArrayList;

import me.jessyan.art.base.BaseActivity;
import me.jessyan.art.base.DefaultAdapter;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.utils.DeviceUtils;
import me.jessyan.art.utils.LanguageKeeper;
import me.jessyan.art.utils.Preconditions;
import me.jessyan.art.utils.SPUtils;

public class OfflineReadingDownloadActivity extends BaseActivity<OfflineReadingDownloadPresenter> implements IView {
    @BindView(R.id.toolbar)
    Toolbar mToobar;
    @BindView(R.id.head_title)
    TextView title;
    @BindView(R.id.item_listview)
    RecyclerView mRecyclerView;
    @BindView(R.id.download_btn)
    TextView downloadBtn;
    @BindView(R.id.download_num_rg)
    RadioGroup mDownloadNumRG;
    /**
     * Dashboard whose typeId and name go with the download request; it stays null until the
     * presenter sets it or the user taps a grid item, and the download button does nothing while
     * it is null.
     */
    private OfflineDashboardInfo choosedDashboard;

    @BindView(R.id.pBar)
    ProgressBar pBar; //控件：转圈
    @BindView(R.id.imageView)
    ImageView imageView; //控件：打勾👌

    OfflineReadingDownloadAdapter adapter;//适配器
    /**
     * Message.what codes the presenter sends back to handleMessage: MSG_DOWNLOAD_COMPLETE shows
     * the success dialog and MSG_WHAT_HIDE_DIALOG hides it.
     */
    public static final int MSG_DOWNLOAD_COMPLETE = 2000;
    public static final int MSG_WHAT_HIDE_DIALOG = 2001;
    @BindView(R.id.tv_content)
    TextView tvContent; //控件：文本内容-提示信息框
    @BindView(R.id.dialog_msg)
    View dialogMsg; //控件：提示信息框

    @BindView(R.id.switch_btn)
    IOSSwitchButton switchButton;

    /**
     * Adapter position of the grid item tapped last, or -1 before any tap; the next tap uses it to
     * clear that item's highlight.
     */
    private int lastClickItemPosition = -1 ;

    @Override
    public int initView(Bundle savedInstanceState) {
        ThemeUtil.transportStatus(this);
        //设置主题颜色
        setTheme();
        return R.layout.activity_offline_reading_download;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        attachBar(mToobar);
        enableHome(true);
        initRecyclerView();

        setOnClickListener(downloadBtn);
        // The first radio button starts checked and is tinted here, because the check-change
        // listener is attached only afterwards and would not run for this first check.
        RadioButton firstChild = (RadioButton) mDownloadNumRG.getChildAt(0);
        firstChild.setChecked(true);
        // The accent tint follows the stored language ID: "2", "1" and "3" pick the china, italy
        // and english color resources, and any other ID leaves it 0.
        int iconColor = 0;
        String tag = LanguageKeeper.getLanguageID(getContext());
        if ("2".equals(tag)) {
            iconColor = this.getColor(R.color.china_color);
        } else if ("1".equals(tag)){
            iconColor = this.getColor(R.color.italy_color);
        } else if ("3".equals(tag)){
            iconColor = this.getColor(R.color.english_color);
        }

        firstChild.setCompoundDrawableTintList(ColorStateList.valueOf(iconColor));

        final int realColor = iconColor;
        mDownloadNumRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton selectedButton = null;
                RadioGroup rg = group;
                // On each change, every RadioButton child is visited: unchecked ones get
                // offline_uncheck_color, and the checked one gets the accent tint unless that is
                // 0, in which case its tint is left unchanged.
                for (int i = 0; i < rg.getChildCount(); i ++) {
                    if (rg.getChildAt(i) instanceof RadioButton) {
                        selectedButton = (RadioButton) rg.getChildAt(i);
                        if (selectedButton.getId() != checkedId) {
                            int uncheckColor = getColor(R.color.offline_uncheck_color);
                            selectedButton.setCompoundDrawableTintList(ColorStateList.valueOf(uncheckColor));
                        } else {
                            if (realColor != 0) {
                                selectedButton.setCompoundDrawableTintList(ColorStateList.valueOf(realColor));
                            }
                        }
                    }
                }
            }
        });
        switchButton.setSwitchListener(new SwitchListener() {
            @Override
            public void changeCheck(boolean value) {
                // Persists the switch value; onClick reads it back to block downloads while WiFi
                // is off.
                SPUtils.setIsOnlyWifiDownload(value);
            }
        });
        mPresenter.requestOfflineDashboardData( Message.obtain(this));
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        if (resId == R.id.download_btn) {
            // With wifi-only enabled and WiFi off, a toast is shown and no request is made.
            if (SPUtils.getIsOnlyWifiDownload() && !DeviceUtils.isWifiOpen(this)) {
               Tool.toast().showToast("请在WiFi打开时进行下载");
               return;
            }
            if (null != choosedDashboard) {
                // The count defaults to 20 when no radio button is checked; otherwise the checked
                // button's label is parsed, so a button labelled "50" sends "50". A label that is
                // not an integer makes Integer.valueOf throw NumberFormatException.
                int count = 20;
                RadioGroup rgs = mDownloadNumRG;
                for (int i=0; i<rgs.getChildCount(); i++) {
                    if (rgs.getChildAt(i) instanceof RadioButton) {
                        RadioButton rb = (RadioButton) rgs.getChildAt(i);
                        boolean isCheck = rb.isChecked();
                        if (isCheck) {
                            count = Integer.valueOf(rb.getText().toString());
                            break;
                        }
                    }
                }
                // The spinner overlay with the downloading text is shown before the request;
                // downloadSuccess and downloadFailed hide it again.
                showProgress(true, R.string.downloading_txt_ing);
                //开始进行网络请求
                mPresenter.requestOfflineArticleList( Message.obtain(this),
                        String.valueOf(count), choosedDashboard.getTypeId(), choosedDashboard.getName());
            }
        }
    }
    /*
         初始化RecyclerView
     */
    private void  initRecyclerView() {
        // Three columns with vertical scrolling turned off, so the grid itself never scrolls, as
        // with setNestedScrollingEnabled(false) below.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),3) {
            @Override
            public boolean canScrollVertically() {
                return  false;
            }
        };
        mRecyclerView.setLayoutManager(gridLayoutManager);
        // Item spacing of 15dp, converted to pixels, for a 3-column grid.
        mRecyclerView.addItemDecoration(new OfflineDashboardItemDecoration(DeviceUtils.dpToPixel(this,15f),3));
        adapter.setOnItemClickListener(new DefaultAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int viewType, Object data, int position) {
                // On every tap the first child view is reset to the plain background and black
                // text, clearing any highlight on it before the tapped item is marked.
                adapter.setHasClicked(true);
                //设置第一个按钮变成未选中状态
                View firstChild = mRecyclerView.getLayoutManager().getChildAt(0);
                firstChild.setBackground(OfflineReadingDownloadActivity.this.getDrawable(R.drawable.bg_round_offline_dashboard));
                TextView firstTxt = (TextView) firstChild.findViewById(R.id.offline_reading_name);
                firstTxt.setTextColor(OfflineReadingDownloadActivity.this.getColor(R.color.black));
                //取消选中上一个RecyclerView的item的显示效果
                if (lastClickItemPosition != -1) {
                    // Restores the previously tapped item's child view to the plain background and
                    // black text.
                    View view1 = mRecyclerView.getLayoutManager().getChildAt(lastClickItemPosition);
                    view1.setBackground(OfflineReadingDownloadActivity.this.getDrawable(R.drawable.bg_round_offline_dashboard));
                    TextView txt = (TextView) view1.findViewById(R.id.offline_reading_name);
                    txt.setTextColor(OfflineReadingDownloadActivity.this.getColor(R.color.black));
                }
                // Only OfflineDashboardInfo data changes the selection and gets the pressed
                // background with white text, while the position is recorded for any tap.
                if (data instanceof OfflineDashboardInfo) {
                    OfflineReadingDownloadActivity.this.choosedDashboard = (OfflineDashboardInfo) data;
                    view.setBackground(OfflineReadingDownloadActivity.this.getDrawable(R.drawable.bg_round_offline_dashboard_pressed));
                    TextView txt = (TextView) view.findViewById(R.id.offline_reading_name);
                    txt.setTextColor(OfflineReadingDownloadActivity.this.getColor(R.color.white));
                }
                lastClickItemPosition = position;
            }
        });
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setAdapter(adapter);
    }
    /**
     * Sets the selection without a tap, so the download button works before the user picks an
     * item.
     */
    public void updateDashboardData(OfflineDashboardInfo defaultShowDashboard) {
        choosedDashboard = defaultShowDashboard;
    }
    @Override
    public OfflineReadingDownloadPresenter obtainPresenter() {
        // The adapter starts with an empty list and is shared with the presenter; initRecyclerView
        // uses this same field, so it must be set before initRecyclerView runs.
        adapter = new OfflineReadingDownloadAdapter(new ArrayList<OfflineDashboardInfo>());
        return new OfflineReadingDownloadPresenter(ArtUtils.obtainAppComponentFromContext(this),adapter);
    }
    /**
     * 设置主题颜色
     */
    protected void setTheme() {
        // 设置状态栏主题色
        if (ThemeUtil.isSimpleWhile()) {
            // A light status bar is requested only when ThemeUtil reports the simple-white theme.
            Tool.barTool().setLightStatusBar(this, true);
        }
        this.setTheme(ThemeUtil.getCurrentTheme());
    }
    /**
     * 开启返回图标
     */
    protected void enableHome(boolean enable) {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(enable);
        actionBar.setDisplayHomeAsUpEnabled(enable);
    }
    /**
     * 处理返回图标的点击
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow stops the CountDownUtils timer before finishing, so the timer
            // does not keep running after this screen closes.
            case android.R.id.home:
                //如果返回，停止计时器
                CountDownUtils.stopTimer();
                finish();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 将该activity与toolbar绑定
     */
    public void attachBar(Toolbar toolbar) {
        if (title != null) {
            title.setText(getString(R.string.offline_title));
        }
        setSupportActionBar(toolbar);
        // 设置返回事件，因为toolbar会移除原始教程中的titlebar,所以此处需要进行返回键的点击处理
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The toolbar's own title is hidden because the head_title TextView shows
            // offline_title instead.
            actionBar.setDisplayShowTitleEnabled(false);
        }
        enableHome(true);
        //获取主题的颜色
        TypedValue typedValue = new TypedValue();
        this.getTheme().resolveAttribute(R.attr.themeTextColorPrimary, typedValue, true);

        // Replaces the default up indicator with ic_back.
        Drawable upArrow = this.getResources().getDrawable(R.drawable.ic_back);
        this.getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }

    //--------------------------------------------------------
    //            显示加载圈圈内容
    //--------------------------------------------------------
    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showMessage(String message) {
        // A null message throws here before any snackbar is shown.
        Preconditions.checkNotNull(message);
        ArtUtils.snackbarText(message);
    }

    @Override
    public void handleMessage(Message message) {
        Preconditions.checkNotNull(message);
        switch (message.what) {
            case MSG_DOWNLOAD_COMPLETE:
                // Shows the success dialog, then asks the presenter to send MSG_WHAT_HIDE_DIALOG
                // later so the dialog closes by itself.
                getMsgDialog().showOK(R.string.offline_download_succes);
                //让presenter延迟发消息以隐藏提示框
                mPresenter.delayHideMsgDialog(Message.obtain(this));
                break;
            case MSG_WHAT_HIDE_DIALOG:
                getMsgDialog().hide();
                break;
        }
    }
    /**
     * 显示进度
     */
    private void showProgress(boolean showMsg, int id) {
        // The spinner is always shown and the checkmark hidden; showMsg only decides whether the
        // whole message box is visible, so false hides the box.
        pBar.setVisibility(View.VISIBLE); // 显示进度圈
        imageView.setVisibility(View.GONE); // 隐藏打钩
        tvContent.setText(id); // 进度条上的文字
        dialogMsg.setVisibility(showMsg ? View.VISIBLE : View.GONE);
    }

    /**
     * 下载成功后隐藏提示信息框
     */
    public void downloadSuccess() {
        // Passing false hides the message box, and its text goes back to the downloading string
        // for the next download.
        showProgress(false, R.string.downloading_txt_ing);
    }

    /**
     * 下载失败后隐藏提示信息框
     */
    public void downloadFailed() {
        // Passing false hides the message box after a failed download, with the text reset to the
        // downloading string.
        showProgress(false, R.string.downloading_txt_ing);
    }
}
