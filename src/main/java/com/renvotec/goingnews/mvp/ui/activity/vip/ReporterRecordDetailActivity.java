/*
 * Shows one record's details, namely time, title, invited guest and any related articles, for the
 * room id passed in ROOM_ID_EXTRA. obtainPresenter builds the article adapter over mArticles and
 * gives it to the presenter; initRecyclerView attaches that adapter along with a divider
 * decoration that receives the same list. initData and pull-to-refresh both read the room id from
 * the launching intent and ask the presenter for the details. updateUI fills the text views and
 * hides the article section when the record has no articles, and tapped articles are passed on
 * through CommonUtils.postIntentEvent.
 */
package com.renvotec.goingnews.mvp.ui.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.utils.CommonUtils;
import com.renvotec.goingnews.app.utils.ThemeUtil;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.model.entity.vip.ReporterRecordDetailData;
import com.renvotec.goingnews.mvp.presenter.ReporterRecordDetailPresenter;
import com.renvotec.goingnews.mvp.ui.adapter.ReporterRelatedArticleAdapter;
import com.renvotec.goingnews.mvp.ui.adapter.decoration.TvArticleListDecoration;
import com.kobais.common.Tool;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.base.BaseActivity;
import me.jessyan.art.base.DefaultAdapter;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.utils.Preconditions;

/**
 * 记者室 记录详情
 */
public class ReporterRecordDetailActivity extends BaseActivity<ReporterRecordDetailPresenter> implements IView, SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.toolbar)
    Toolbar mToobar;
    @BindView(R.id.head_title)
    TextView title;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.report_record_time)
    TextView mRecordTime;
    @BindView(R.id.report_record_theme)
    TextView mRecordTheme;
    @BindView(R.id.reporter_record_guest)
    TextView mRecordGuest;
    @BindView(R.id.reporter_related_article)
    TextView mRecordRelatedTip;
    @BindView(R.id.artical_list)
    RecyclerView mRecyclerView;
    /**
     * Intent extra key for the room id whose details are requested.
     */
    public static final String ROOM_ID_EXTRA = "ROOM_ID_EXTRA";
    /**
     * One list shared by the adapter and the divider decoration, so both work from the same items.
     */
    private List<ArticleInfo> mArticles = new ArrayList<>();
    private ReporterRelatedArticleAdapter reporterRelatedArticleAdapter;

    @Override
    public int initView(@Nullable Bundle bundle) {
        ThemeUtil.transportStatus(this);
        setTheme();
        return R.layout.activity_reporter_record_detail;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // attachBar must come first because enableHome reads the support action bar it installs.
        attachBar(mToobar);
        enableHome(true);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        initRecyclerView();
        Intent intent = getIntent();
        // Without an intent nothing is requested; a missing extra passes null as the room id.
        if (intent != null) {
            requestDetailData(true, intent.getStringExtra(ROOM_ID_EXTRA));
        }
    }

    @Override
    public ReporterRecordDetailPresenter obtainPresenter() {
        // The adapter is built on mArticles, the same list initRecyclerView hands to the
        // decoration.
        reporterRelatedArticleAdapter = new ReporterRelatedArticleAdapter(mArticles);
        return new ReporterRecordDetailPresenter(ArtUtils.obtainAppComponentFromContext(this), reporterRelatedArticleAdapter);
    }

    /**
     * 设置actionbar返回按钮
     *
     * @param enable
     */
    protected void enableHome(boolean enable) {
        // Needs attachBar to have set the toolbar first, otherwise getSupportActionBar has no bar
        // to return.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(enable);
        actionBar.setDisplayHomeAsUpEnabled(enable);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow simply closes this screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 设置actionBar
     *
     * @param toolbar
     */
    public void attachBar(Toolbar toolbar) {
        // The title is shown in head_title, which is why the action bar's own title is hidden
        // below.
        if (title != null) {
            title.setText(getString(R.string.reporter_record_detail));
        }
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false); // 不显示标题
        }
        enableHome(true); // 开启返回家
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.themeTextColorPrimary, typedValue, true);
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_back);
        getSupportActionBar().setHomeAsUpIndicator(upArrow); // 修改返回icon
    }

    protected void setTheme() {
        // Light status bar icons only for the simple white theme; the current theme is applied in
        // every case.
        if (ThemeUtil.isSimpleWhile()) {
            Tool.barTool().setLightStatusBar(this, true);
        }
        setTheme(ThemeUtil.getCurrentTheme());
    }

    /**
     * 初始化列表
     */
    private void initRecyclerView() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        int dividerColor = getResources().getColor(R.color.article_divider_color);
        // The decoration receives the article list along with the direction and the divider color
        // read above.
        TvArticleListDecoration dividerItemDecoration = new TvArticleListDecoration(LinearLayoutManager.VERTICAL, dividerColor, mArticles);
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        reporterRelatedArticleAdapter.setOnItemClickListener(new DefaultAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int viewType, Object data, int position) {
                // Every tapped item, whatever its type, is passed as is to
                // CommonUtils.postIntentEvent.
                CommonUtils.postIntentEvent(data);
            }
        });
        mRecyclerView.setAdapter(reporterRelatedArticleAdapter);
    }

    /**
     * 更新详情信息
     *
     * @param reporterRecordDetailData
     */
    public void updateUI(ReporterRecordDetailData reporterRecordDetailData) {
        // The three values are shown as given, with no formatting here.
        mRecordTime.setText(reporterRecordDetailData.getCreateTime());
        mRecordTheme.setText(reporterRecordDetailData.getTitle());
        mRecordGuest.setText(reporterRecordDetailData.getInviteeUserName());
        // A null or empty article list hides both the related-articles heading and the list; one
        // or more articles show both.
        if (reporterRecordDetailData.getArticleDetailVoList() == null || reporterRecordDetailData.getArticleDetailVoList().size() == 0) {
            mRecordRelatedTip.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mRecordRelatedTip.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showLoading() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void hideLoading() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    @Override
    public void onRefresh() {
        // Refresh repeats the first request with the same room id from the intent.
        Intent intent = getIntent();
        if (intent != null) {
            requestDetailData(true, intent.getStringExtra(ROOM_ID_EXTRA));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    private void requestDetailData(boolean pullToRefresh, String roomId) {
        // Message.obtain(this) lets the presenter reply through handleMessage; both callers here
        // pass pullToRefresh as true.
        mPresenter.requestReporterRecordDetail(Message.obtain(this), pullToRefresh, roomId);
    }

    @Override
    public void handleMessage(@NonNull Message message) {
        Preconditions.checkNotNull(message);
        // No message codes are acted on here; the message is only checked for null.
        switch (message.what) {
        }
    }

    public Activity getActivity() {
        return this;
    }
}
