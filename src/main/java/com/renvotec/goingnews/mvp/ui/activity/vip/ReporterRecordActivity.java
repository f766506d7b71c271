/*
 * Shows the reporter's record list with pull-to-refresh and load-on-scroll paging, and opens a
 * record's detail screen when one is tapped or the room creation screen from the button.
 * obtainPresenter creates the list adapter and hands it to the presenter, and initData later
 * attaches that same adapter to mRecyclerView before asking for the first load. The isLoadingMore
 * flag is shared by the Paginate callbacks and handleMessage: onLoadMore sets it, and presenter
 * messages with what 0 or 1 set or clear it. updateUI takes the records list, switches the empty
 * view on or off and places a shadow strip above the bottom bar.
 */
package com.renvotec.goingnews.mvp.ui.activity.vip;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.renvotec.goingnews.app.utils.ActivityUtils;
import com.renvotec.goingnews.app.utils.ThemeUtil;
import com.renvotec.goingnews.mvp.model.entity.vip.ReporterRecordInfo;
import com.renvotec.goingnews.mvp.presenter.ReporterRecordPresenter;
import com.renvotec.goingnews.mvp.ui.adapter.ReporterRecordAdapter;
import com.kobais.common.Tool;
import com.paginate.Paginate;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.base.BaseActivity;
import me.jessyan.art.base.DefaultAdapter;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.utils.DeviceUtils;
import me.jessyan.art.utils.Preconditions;

public class ReporterRecordActivity extends BaseActivity<ReporterRecordPresenter> implements IView, SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.main_layout)
    RelativeLayout mRootLayout;
    @BindView(R.id.bottom_layout)
    RelativeLayout mBottomLayout;
    @BindView(R.id.toolbar)
    Toolbar mToobar;
    @BindView(R.id.head_title)
    TextView title;
    @BindView(R.id.reporter_record_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.record_empty_layout)
    LinearLayout mEmptyLayout;
    @BindView(R.id.create_room_btn)
    TextView mCreateRoomBtn;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Plain view drawn as a 30dp shadow strip that updateUI places above mBottomLayout; it is
     * created at the end of initData.
     */
    View shadowArea;
    /**
     * Created in obtainPresenter and shared with the presenter, so the items the presenter holds
     * are the ones mRecyclerView shows.
     */
    ReporterRecordAdapter reporterRecordAdapter;
    private Paginate mPaginate;
    /**
     * True while a page request is pending; onLoadMore or message 0 sets it, message 1 clears it,
     * and Paginate reads it through isLoading so only one load runs at a time.
     */
    private boolean isLoadingMore;

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        // The status bar and theme are applied before the layout id is returned, so they are in
        // place when that layout is used.
        ThemeUtil.transportStatus(this);
        setTheme();
        return R.layout.activity_reporter_record;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Order matters: attachBar installs the toolbar that enableHome reads, and Paginate is
        // attached to mRecyclerView only after initRecyclerView has set its adapter.
        attachBar(mToobar);
        enableHome(true);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        initRecyclerView();
        initPaginate();
        setOnClickListener(mCreateRoomBtn);
        // true asks for a fresh first load rather than the next page.
        requestReporterRecordList(true);
        shadowArea = new View(this);
    }

    @Override
    public ReporterRecordPresenter obtainPresenter() {
        // The adapter starts with an empty list; initRecyclerView relies on this instance already
        // existing when it attaches it.
        reporterRecordAdapter = new ReporterRecordAdapter(new ArrayList<>());
        return new ReporterRecordPresenter(ArtUtils.obtainAppComponentFromContext(this), reporterRecordAdapter);
    }

    private void initPaginate() {
        // The guard keeps a second call from attaching another Paginate to the same list.
        if (mPaginate == null) {
            Paginate.Callbacks callbacks = new Paginate.Callbacks() {
                @Override
                public void onLoadMore() {
                    // Repeated scroll-end events while a request is pending send no extra request.
                    if (!isLoadingMore) {
                        isLoadingMore = true;
                        requestReporterRecordList(false);
                    }
                }

                @Override
                public boolean isLoading() {
                    return isLoadingMore;
                }

                @Override
                public boolean hasLoadedAllItems() {
                    // Everything counts as loaded when there is no presenter or the loaded count
                    // equals the total, e.g. 20 of 20 stops paging while 10 of 20 lets onLoadMore
                    // run.
                    return mPresenter == null || mPresenter.getCurrentArticleSize() == mPresenter.getTotalSize();
                }
            };
            // Threshold 0 fires onLoadMore only once the last item comes into view.
            mPaginate = Paginate.with(mRecyclerView, callbacks).setLoadingTriggerThreshold(0).build();
            // Paging starts with the loading row hidden.
            mPaginate.setHasMoreDataToLoad(false);
        }
    }

    @Override
    public void showLoading() {
        // The null check covers calls that arrive after unbind has cleared the view fields.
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

    /**
     * 设置actionbar返回按钮
     *
     * @param enable
     */
    protected void enableHome(boolean enable) {
        // getSupportActionBar only has a bar to return after attachBar has set the toolbar, so
        // this must run after it.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(enable);
        actionBar.setDisplayHomeAsUpEnabled(enable);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow simply closes this screen.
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
        // The screen title goes into the head_title view, which is why the action bar's own title
        // is hidden below.
        if (title != null) {
            title.setText(getString(R.string.reporter_record));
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

    /**
     * 初始化列表
     */
    private void initRecyclerView() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(reporterRecordAdapter);
        reporterRecordAdapter.setOnItemClickListener(new DefaultAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int viewType, Object data, int position) {
                // Only ReporterRecordInfo items open the detail screen, passing their room id; any
                // other data is ignored.
                if (data instanceof ReporterRecordInfo) {
                    ReporterRecordInfo reporterRecordInfo = (ReporterRecordInfo) data;
                    ActivityUtils.showReportRecorderDetailActivity(ReporterRecordActivity.this, reporterRecordInfo.getRoomId());
                }
            }
        });
    }

    protected void setTheme() {
        // Light status bar icons are switched on only for the simple white theme; the current
        // theme is applied in every case.
        if (ThemeUtil.isSimpleWhile()) {
            Tool.barTool().setLightStatusBar(this, true);
        }
        setTheme(ThemeUtil.getCurrentTheme());
    }

    @Override
    public void showMessage(@NonNull String message) {
        // A null message throws here instead of reaching the snackbar.
        Preconditions.checkNotNull(message);
        ArtUtils.snackbarText(message);
    }

    @Override
    public void handleMessage(@NonNull Message message) {
        Preconditions.checkNotNull(message);
        // what 0 marks a page load as running and what 1 marks it finished, which lets onLoadMore
        // fire again; other codes are ignored.
        switch (message.what) {
            // 加载更多
            case 0:
                isLoadingMore = true;
                break;
            // 加载完成
            case 1:
                isLoadingMore = false;
                break;
            default:
                break;
        }
    }

    public Activity getActivity() {
        return this;
    }

    /**
     * 更新UI
     *
     * @param recordInfos
     */
    public void updateUI(List<ReporterRecordInfo> recordInfos) {
        // An empty list shows mEmptyLayout; one or more items hide it.
        if (recordInfos.size() == 0) {
            mEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            mEmptyLayout.setVisibility(View.GONE);
        }
        // Removing before adding keeps at most one shadow strip in mRootLayout across repeated
        // updates, since adding a view that already has a parent throws.
        mRootLayout.removeView(shadowArea);
        shadowArea.setBackgroundResource(R.mipmap.shadow_area_bg);
        // Full width and 30dp high, and the ABOVE rule puts it directly over the bottom bar.
        RelativeLayout.LayoutParams shadowAreaParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DeviceUtils.dpToPixel(this, 30));
        shadowAreaParam.addRule(RelativeLayout.ABOVE, mBottomLayout.getId());
        mRootLayout.addView(shadowArea, shadowAreaParam);
    }

    @Override
    public void onClick(View v) {
        // Only the create-room button is handled; initData registers it through
        // setOnClickListener.
        if (v.getId() == R.id.create_room_btn) {
            ActivityUtils.showReporterCreateRoomActivity(getContext());
        }
    }

    private void requestReporterRecordList(boolean refresh) {
        // Message.obtain(this) lets the presenter reply through handleMessage; the last argument
        // is the literal 10 sent as a string.
        mPresenter.requestReporterRecordList(Message.obtain(this), refresh, String.valueOf(10));
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads from the start, as the first load does.
        requestReporterRecordList(true);
    }
}
