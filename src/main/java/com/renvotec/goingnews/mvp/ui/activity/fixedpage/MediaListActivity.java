/*
 * Shows a paged, pull-to-refresh three-column grid of media items for the dashboard entry passed
 * in the launching intent. obtainPresenter builds the adapter over the shared mArticles list, and
 * then initData sets up the toolbar, grid and pager and asks for the first page. Every request
 * rereads the HeaderDashboard extra to build the address and body, and always uses the presenter's
 * media-organization call. Load-more state is held in isLoadingMore, which is set when a page is
 * asked for and changed again through handleMessage; paging stops once the presenter's current
 * count equals its total.
 */
package com.renvotec.goingnews.mvp.ui.activity.fixedpage;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.utils.CommonUtils;
import com.renvotec.goingnews.app.utils.ThemeUtil;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleCommonData;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.model.entity.event.MessageWrap;
import com.renvotec.goingnews.mvp.model.entity.mainframe.IntentExtra;
import com.renvotec.goingnews.mvp.model.entity.mainframe.IntentExtraBody;
import com.renvotec.goingnews.mvp.presenter.MediaListPresenter;
import com.renvotec.goingnews.mvp.ui.adapter.MediaListAdapter;
import com.renvotec.goingnews.mvp.ui.adapter.decoration.IconWidgetItemDecoration;
import com.renvotec.goingnews.mvp.ui.widget.plugs.entity.HeaderDashboard;
import com.kobais.common.Tool;
import com.paginate.Paginate;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.base.DefaultAdapter;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.utils.DeviceUtils;
import me.jessyan.art.utils.Preconditions;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * onGetLocation overrides a base-class hook and reloads from the first page, and
 * requestArticleList calls the base version first.
 */
public class MediaListActivity extends BaseLocationCheckActivity<MediaListPresenter> implements IView, SwipeRefreshLayout.OnRefreshListener {

    /**
     * True while a further page is being fetched. The pager callbacks and handleMessage share it,
     * so onLoadMore calls during a fetch are ignored.
     */
    private boolean isLoadingMore;
    private Paginate mPaginate;
    private MediaListAdapter mArticleAdapter;
    /**
     * The one list handed to the adapter, which the presenter fills through that adapter.
     */
    private List<ArticleInfo> mArticles = new ArrayList<>();

    @BindView(R.id.toolbar)
    Toolbar mToobar;
    @BindView(R.id.head_title)
    TextView title;
    @BindView(R.id.artical_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public int initView(Bundle savedInstanceState) {
        // The theme is applied before the layout id is returned for inflation, so the views take
        // their attributes from it.
        ThemeUtil.transportStatus(this);
        setTheme();
        return R.layout.activity_media_list;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        // attachBar has to come before enableHome, because enableHome reads the action bar that
        // attachBar installs.
        attachBar(mToobar);
        enableHome(true);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        initRecyclerView();
        initPaginate();

        requestArticleList(true);

    }

    /**
     * Shows the up arrow. It expects a support action bar to be set already.
     */
    protected void enableHome(boolean visible) {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(visible);
        actionBar.setDisplayHomeAsUpEnabled(visible);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void attachBar(Toolbar mToobar) {

        Intent intent ;
        if (title != null) {
            intent = getIntent();
            if (intent != null) {
                HeaderDashboard dashboard = (HeaderDashboard) intent.getSerializableExtra("intent_home_head_sub_dashboard_article");
                // The title changes only for a non-empty dashboard title; otherwise the layout's
                // text stays.
                if(dashboard != null && !TextUtils.isEmpty(dashboard.getTitle())){
                    title.setText(dashboard.getTitle());
                }
            }
        }

        setSupportActionBar(mToobar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The built-in title is hidden, and head_title shows the name.
            actionBar.setDisplayShowTitleEnabled(false);
        }
        enableHome(true);

        TypedValue tv = new TypedValue();
        getTheme().resolveAttribute(R.attr.themeTextColorPrimary, tv, true);
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_back);

        getSupportActionBar().setHomeAsUpIndicator(upArrow);

    }

    protected void setTheme() {
        // Light status-bar icons are used only under this theme, and the current theme is applied
        // in every case.
        if (ThemeUtil.isSimpleWhile()) {
            Tool.barTool().setLightStatusBar(this, true);
        }
        setTheme(ThemeUtil.getCurrentTheme());
    }

    @Override
    public MediaListPresenter obtainPresenter() {
        // The adapter is made here because obtainPresenter runs before initData, and the presenter
        // is given the same adapter.
        mArticleAdapter = new MediaListAdapter(mArticles);
        return new MediaListPresenter(ArtUtils.obtainAppComponentFromContext(this), mArticleAdapter);
    }

    @Override
    public void showLoading() {
        // This does nothing while the views are unbound.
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
    public void showMessage(String message) {
        Preconditions.checkNotNull(message);
        ArtUtils.snackbarText(message);
    }

    @Override
    public void handleMessage(Message message) {
        Preconditions.checkNotNull(message);
        // Code 0 marks a page load as running and code 1 as done. Other codes are ignored.
        switch (message.what) {
            case 0:
                isLoadingMore = true;
                break;
            case 1:
                isLoadingMore = false;
                break;
        }
    }

    private void initRecyclerView() {
        // Three items per row. The decoration spaces them by 6 dp, converted to pixels for this
        // device.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerView.addItemDecoration(new IconWidgetItemDecoration(DeviceUtils.dpToPixel(this, 6)));
        mArticleAdapter.setOnItemClickListener(new DefaultAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object data, int viewType) {
                // Only items of type ArticleCommonData are posted as events; a click on anything
                // else does nothing.
                if (data instanceof ArticleCommonData) {
                    CommonUtils.postIntentEvent(data);
                }
            }
        });
        mRecyclerView.setAdapter(mArticleAdapter);
    }

    private void initPaginate() {
        if (mPaginate == null) {
            Paginate.Callbacks callbacks = new Paginate.Callbacks() {
                @Override
                public void onLoadMore() {
                    // The flag is set before the request, so only one page request is in flight at
                    // a time.
                    if (!isLoadingMore) {
                        isLoadingMore = true;
                        requestArticleList(false);
                    }
                }

                @Override
                public boolean isLoading() {
                    return isLoadingMore;
                }

                @Override
                public boolean hasLoadedAllItems() {
                    // For example, 30 loaded out of 30 stops paging, while 30 out of 31 allows one
                    // more request. A null presenter counts as complete.
                    return mPresenter == null || mPresenter.getCurrentArticleSize() == mPresenter.getTotalSize();
                }
            };
            // A threshold of 0 loads more only when the last cell is shown. The loading row starts
            // hidden.
            mPaginate = Paginate.with(mRecyclerView, callbacks).setLoadingTriggerThreshold(0).build();
            mPaginate.setHasMoreDataToLoad(false);
        }
    }

    @Override
    public void onGetLocation() {
        requestArticleList(true);
    }

    @Override
    protected void requestArticleList(boolean bRefresh) {
        super.requestArticleList(bRefresh);

        Intent intent = getIntent();
        if(intent != null) {
            HeaderDashboard dashboard = (HeaderDashboard) intent.getSerializableExtra("intent_home_head_sub_dashboard_article");

            if(dashboard != null) {
                IntentExtra extra = dashboard.getIntentExtra();
                // The address is a fixed base joined with the extra's path.
                String requestUrl = "https://news-cms.example/api/" + extra .getPath();
                IntentExtraBody body = extra .getBody();
                // Unlike the magazine list, no special-id check is made here. Every request goes
                // through the media-organization call.
                mPresenter.requestMediaOrganizationList(Message.obtain(this), bRefresh, requestUrl, body);
            }
        }
    }

    /**
     * 接收栏目切换点击事件
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "base_fragment_click_event_tag")
    public void onGetStickyClickEvent(MessageWrap messageWrap) {
        // Passes the event and this screen's context to the shared intent handler.
        CommonUtils.handleIntentEvent(getContext(), messageWrap);

    }

    @Override
    public void onRefresh() {
        // A swipe reloads from the first page.
        requestArticleList(true);
    }

}
