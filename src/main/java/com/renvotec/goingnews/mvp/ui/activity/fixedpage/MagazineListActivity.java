/*
 * Shows a paged, pull-to-refresh list of articles for the dashboard entry passed in the launching
 * intent. obtainPresenter builds the adapter over the shared mArticles list, and then initData
 * sets up the toolbar, list and pager and asks for the first page. Every request rereads the
 * HeaderDashboard extra to build the address and body. The body's special id decides whether the
 * special or the plain presenter call is used. Load-more state is held in isLoadingMore, which is
 * set when a page is asked for and changed again through handleMessage; the pager stops once the
 * presenter's current count equals its total.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.utils.CommonUtils;
import com.renvotec.goingnews.app.utils.ThemeUtil;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.model.entity.event.MessageWrap;
import com.renvotec.goingnews.mvp.model.entity.mainframe.IntentExtra;
import com.renvotec.goingnews.mvp.model.entity.mainframe.IntentExtraBody;
import com.renvotec.goingnews.mvp.presenter.MagazineListPresenter;
import com.renvotec.goingnews.mvp.ui.adapter.MagazineAdapter;
import com.renvotec.goingnews.mvp.ui.adapter.decoration.SmallImageListDecoration;
import com.renvotec.goingnews.mvp.ui.widget.plugs.entity.HeaderDashboard;
import com.kobais.common.Tool;
import com.paginate.Paginate;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.base.DefaultAdapter;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.utils.Preconditions;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * onGetLocation overrides a base-class hook and reloads from the first page, and
 * requestArticleList calls the base version before doing its own work.
 */
public class MagazineListActivity extends BaseLocationCheckActivity<MagazineListPresenter> implements IView, SwipeRefreshLayout.OnRefreshListener {

    /**
     * True while a further page is being fetched. The Paginate callbacks and handleMessage both
     * read and write it, so an onLoadMore that fires during a fetch is ignored.
     */
    private boolean isLoadingMore;
    private Paginate mPaginate;
    private MagazineAdapter mArticleAdapter;
    /**
     * The one list handed to both the adapter and the divider decoration, so both work on the
     * items the presenter fills in.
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
        // The theme is applied here, before the layout id is returned and inflated, so the views
        // resolve their attributes from the current theme.
        ThemeUtil.transportStatus(this);
        setTheme();
        return R.layout.activity_magazine_list;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        // attachBar has to run before enableHome, because enableHome reads the support action bar
        // that attachBar installs.
        attachBar(mToobar);
        enableHome(true);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        // This uses mArticleAdapter, which obtainPresenter has already created. The pager is
        // attached only after the adapter is set.
        initRecyclerView();
        initPaginate();

        requestArticleList(true);

    }

    /**
     * Shows the up arrow. It expects a support action bar to be set already, as attachBar does.
     */
    protected void enableHome(boolean visible) {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(visible);
        actionBar.setDisplayHomeAsUpEnabled(visible);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up button closes this screen instead of going to a parent activity.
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
                // The title is replaced only when the dashboard has a non-empty title; otherwise
                // the text from the layout stays.
                if(dashboard != null && !TextUtils.isEmpty(dashboard.getTitle())){
                    title.setText(dashboard.getTitle());
                }
            }
        }

        setSupportActionBar(mToobar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The built-in toolbar title is hidden so that only the head_title view shows the
            // name.
            actionBar.setDisplayShowTitleEnabled(false);
        }
        enableHome(true);

        TypedValue tv = new TypedValue();
        getTheme().resolveAttribute(R.attr.themeTextColorPrimary, tv, true);
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_back);

        // Replaces the default up indicator with the ic_back drawable.
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

    }


    protected void setTheme() {
        // Light status-bar icons are switched on only under this theme, and then the current theme
        // id is applied in every case.
        if (ThemeUtil.isSimpleWhile()) {
            Tool.barTool().setLightStatusBar(this, true);
        }
        setTheme(ThemeUtil.getCurrentTheme());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onGetLocation() {
        requestArticleList(true);
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // The decoration gets the article list as well as the direction and divider color, so it
        // can look at the items it draws between.
        mRecyclerView.addItemDecoration(
                new SmallImageListDecoration(LinearLayoutManager.VERTICAL, getResources().getColor(R.color.article_divider_color), mArticles));
        mArticleAdapter.setOnItemClickListener(new DefaultAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object data, int viewType) {
                // The clicked item's data is posted as an event rather than handled here.
                CommonUtils.postIntentEvent(data);
            }
        });
        mRecyclerView.setAdapter(mArticleAdapter);
    }

    private void initPaginate() {
        if (mPaginate == null) {
            Paginate.Callbacks callbacks = new Paginate.Callbacks() {
                @Override
                public void onLoadMore() {
                    // Sets the flag before sending the request, so repeated scroll triggers during
                    // one fetch send a single request.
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
                    // With no presenter the list counts as complete. Otherwise, for example, 20
                    // loaded out of 20 total stops further loads, while 20 out of 45 lets one more
                    // page be asked for.
                    return mPresenter == null || mPresenter.getCurrentArticleSize() == mPresenter.getTotalSize();
                }
            };
            // A threshold of 0 triggers onLoadMore only when the last item comes into view. The
            // loading row stays hidden until more data is reported.
            mPaginate = Paginate.with(mRecyclerView, callbacks).setLoadingTriggerThreshold(0).build();
            mPaginate.setHasMoreDataToLoad(false);
        }
    }

    @Override
    protected void requestArticleList(boolean bRefresh) {
        super.requestArticleList(bRefresh);

        Intent intent = getIntent();
        if (intent != null) {
            HeaderDashboard dashboard = (HeaderDashboard) intent.getSerializableExtra("intent_home_head_sub_dashboard_article");

            if (dashboard != null) {

                IntentExtra extra = dashboard.getIntentExtra();
                // The address is a fixed base joined with the path from the dashboard's intent
                // extra.
                String requestUrl = "https://news-cms.example/api/" + extra.getPath();
                IntentExtraBody body = extra.getBody();
                // A non-null special id sends the special-list request, which also carries the
                // dashboard's out widget. Otherwise the plain article request is used with the
                // same address and body.
                if (body.getSpecialId() != null) {
                    mPresenter.requestSpecialArticleList(Message.obtain(this), bRefresh, requestUrl, body, dashboard.getOutWidget());
                } else {
                    mPresenter.requestArticleList(Message.obtain(this), bRefresh, requestUrl, body);
                }
            }
        }
    }

    /**
     * 接收栏目切换点击事件
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "base_fragment_click_event_tag")
    public void onGetStickyClickEvent(MessageWrap messageWrap) {
        // Passes the wrapped event and this screen's context to the shared intent handler.
        CommonUtils.handleIntentEvent(getContext(), messageWrap);

    }

    @Override
    public MagazineListPresenter obtainPresenter() {
        // The adapter is created here because obtainPresenter runs before initData. The presenter
        // receives the same adapter, so it can update the list that initRecyclerView attaches.
        mArticleAdapter = new MagazineAdapter(mArticles);
        return new MagazineListPresenter(ArtUtils.obtainAppComponentFromContext(this), mArticleAdapter);
    }

    @Override
    public void showLoading() {
        // The views may not be bound yet when the presenter calls back, so nothing is done while
        // the layout is unset.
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
        // Code 0 marks a page load as in progress and code 1 as finished. Any other code leaves
        // the flag unchanged.
        switch (message.what) {
            case 0:
                isLoadingMore = true;
                break;
            case 1:
                isLoadingMore = false;
                break;
        }

    }

    @Override
    public void onRefresh() {
        // A swipe reloads from the first page, the same as the initial load.
        requestArticleList(true);
    }

}
