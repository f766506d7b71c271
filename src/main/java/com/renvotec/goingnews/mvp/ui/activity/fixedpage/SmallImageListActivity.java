/*
 * Shows a pull-to-refresh, paged list of small-image articles for one dashboard whose title, API
 * path and request body come from a HeaderDashboard passed in the launching intent.
 * obtainPresenter creates the adapter over mArticles and hands it to the presenter, so presenter
 * results reach the list through that shared adapter. initData then wires the toolbar, list, click
 * handling and paging, and requests the first page. Refresh, location updates and scrolling to the
 * end all go through requestArticleList, and the clean flag picks a fresh first page or the next
 * page. The presenter's messages drive the isLoadingMore flag that the paging callbacks read.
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
import com.renvotec.goingnews.app.utils.DownloadUtils;
import com.renvotec.goingnews.app.utils.ThemeUtil;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleCommonData;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.model.entity.event.MessageWrap;
import com.renvotec.goingnews.mvp.model.entity.mainframe.IntentExtra;
import com.renvotec.goingnews.mvp.model.entity.mainframe.IntentExtraBody;
import com.renvotec.goingnews.mvp.presenter.SmallImageListPresenter;
import com.renvotec.goingnews.mvp.ui.adapter.SmallImageAdapter;
import com.renvotec.goingnews.mvp.ui.adapter.decoration.SmallImageListDecoration;
import com.renvotec.goingnews.mvp.ui.widget.ConfirmDialog;
import com.renvotec.goingnews.mvp.ui.widget.plugs.entity.HeaderDashboard;
import com.kobais.common.Tool;
import com.paginate.Paginate;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.mvp.IView;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.utils.Preconditions;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class SmallImageListActivity extends BaseLocationCheckActivity<SmallImageListPresenter> implements IView, SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.toolbar)
    Toolbar mToobar;
    @BindView(R.id.head_title)
    TextView title;
    @BindView(R.id.artical_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * The same list instance is given to the adapter and the item decoration, so both always see
     * the same articles.
     */
    private List<ArticleInfo> mArticles = new ArrayList<>();
    private SmallImageAdapter mArticleAdapter;

    /**
     * Set by onLoadMore and by message 0, cleared only by message 1; while true, further load-more
     * triggers are ignored.
     */
    private boolean isLoadingMore;
    private Paginate mPaginate;

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        // The theme has to be set here, before the returned layout is inflated, or the views would
        // not pick up the theme's attributes.
        ThemeUtil.transportStatus(this);
        setTheme();
        return R.layout.activity_small_image_list;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        attachBar(mToobar);
        enableHome(true);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        initRecyclerView();
        initPaginate();
        // true starts from a clean first page rather than appending.
        requestArticleList(true);
    }

    protected void enableHome(boolean enable) {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(enable);
        actionBar.setDisplayHomeAsUpEnabled(enable);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void attachBar(Toolbar toolbar) {
        if (title != null) {
            Intent intent = getIntent();
            if (intent != null) {
                // A missing extra or an empty title leaves the layout's default header text in
                // place.
                HeaderDashboard headerDashboard = (HeaderDashboard) intent.getSerializableExtra("intent_home_head_sub_dashboard_article");

                if (headerDashboard != null && !TextUtils.isEmpty(headerDashboard.getTitle())) {
                    title.setText(headerDashboard.getTitle());
                }
            }
        }

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The built-in title is hidden so only the custom head_title TextView shows the
            // dashboard name.
            actionBar.setDisplayShowTitleEnabled(false);
        }
        enableHome(true);
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.themeTextColorPrimary, typedValue, true);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_back);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
    }

    protected void setTheme() {
        if (ThemeUtil.isSimpleWhile()) {
            // The white theme gets dark status-bar icons so they stay visible on a light
            // background.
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
        // Called by the base class when a location is available; reloads from the first page so
        // results can reflect it.
        requestArticleList(true);
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // Depends on mArticleAdapter already existing from obtainPresenter; if it were still null,
        // setOnItemClickListener below would throw NullPointerException.
        mRecyclerView.addItemDecoration(new SmallImageListDecoration(1,
                getResources().getColor(R.color.article_divider_color), mArticles));
        mArticleAdapter.setOnItemClickListener((View view, int viewType, final Object data, int position) -> {
            if (data instanceof ArticleCommonData) {
                ArticleCommonData articleInfo = ((ArticleCommonData) data);
                // Only magazine entries need the PDF check; every other ArticleCommonData item is
                // posted as an intent event straight away.
                if("magazineDetail".equals(articleInfo.getIntentActivity())) {
                    String url = articleInfo.getIntentExtra().getBaseUrl();
                    // The magazine's base URL identifies the PDF; if it is already stored locally,
                    // it opens without asking.
                    boolean isDownload = DownloadUtils.isPdfExist(view.getContext(), url);
                    if (isDownload) {
                        CommonUtils.postIntentEvent(data);
                    } else {
                        // Ask before opening a magazine PDF that is not downloaded yet
                        ConfirmDialog dialog = new ConfirmDialog(view.getContext(), false);
                        dialog.setContent(view.getContext().getResources().getString(R.string.dialog_ask_open_pdf) + "\n" + articleInfo.getTitle());
                        // Choosing "no" only closes the dialog, and nothing is posted.
                        dialog.setOnCancelListener(R.string.dialog_no, (View cancelView) -> {

                        });

                        dialog.setOnConfirmListener(R.string.dialog_yes, (View confirmView) -> {
                            CommonUtils.postIntentEvent(data);
                        });

                        if (view.getContext() == null) {
                            return;
                        }
                        dialog.show();
                    }
                } else {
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
                    if (isLoadingMore) return;
                    isLoadingMore = true;
                    requestArticleList(false);
                }

                @Override
                public boolean isLoading() {
                    return isLoadingMore;
                }

                @Override
                public boolean hasLoadedAllItems() {
                    // Example: with 20 articles loaded and a total of 20, paging stops; with 20 of
                    // 45 it keeps asking for more. A missing presenter also counts as fully
                    // loaded.
                    return mPresenter == null || mPresenter.getCurrentArticleSize() ==
                            mPresenter.getTotalSize();
                }
            };

            mPaginate = Paginate.with(mRecyclerView, callbacks)
                    .setLoadingTriggerThreshold(0)
                    .build();
            // Starts with Paginate's loading row hidden; the adapter's list shows only real
            // articles until more data is marked available.
            mPaginate.setHasMoreDataToLoad(false);
        }
    }

    @Override
    protected void requestArticleList(boolean clean) {
        super.requestArticleList(clean);
        Intent intent = getIntent();
        if (intent != null) {
            HeaderDashboard headerDashboard = (HeaderDashboard) intent.getSerializableExtra("intent_home_head_sub_dashboard_article");
            if (headerDashboard != null) {
                IntentExtra body = headerDashboard.getIntentExtra();
                // The request URL is the fixed API base followed by the dashboard's path; body and
                // body.getBody() must be non-null or the next lines throw.
                String url = "https://api.example/api/" + body.getPath();
                IntentExtraBody extra = body.getBody();
                // A non-null special id selects the special-topic request, which also receives the
                // header's outWidget.
                if (extra.getSpecialId() != null) {
                    mPresenter.requestSpecialArticleList(Message.obtain(this), clean, url, extra, headerDashboard.getOutWidget());
                } else {
                    mPresenter.requestArticleList(Message.obtain(this), clean, url, extra);
                }
            }
        }

    }

    /**
     * Runs on the main thread for every event posted with this tag and passes it on to
     * CommonUtils.handleIntentEvent.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "base_fragment_click_event_tag")
    public void onGetStickyClickEvent(MessageWrap messageWrap) {
        CommonUtils.handleIntentEvent(getContext(), messageWrap);
    }

    @Override
    public SmallImageListPresenter obtainPresenter() {
        // Created here rather than in initData because the presenter needs the adapter when it is
        // built.
        mArticleAdapter = new SmallImageAdapter(mArticles);
        return new SmallImageListPresenter(ArtUtils.obtainAppComponentFromContext(this), mArticleAdapter);
    }

    @Override
    public void showLoading() {
        // The null checks keep these calls harmless if they arrive after the views have been
        // unbound.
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
        Preconditions.checkNotNull(message);
        ArtUtils.snackbarText(message);
    }

    @Override
    public void handleMessage(@NonNull Message message) {
        Preconditions.checkNotNull(message);
        // Message 0 marks a page load as running and 1 marks it finished; any other value leaves
        // isLoadingMore unchanged.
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
        // A swipe gesture always reloads from the first page.
        requestArticleList(true);
    }
}
