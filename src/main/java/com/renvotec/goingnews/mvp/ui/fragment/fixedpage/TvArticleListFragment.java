/*
 * Shows a vertically scrolling article list for the dashboard entry passed in the fragment
 * arguments, with pull-to-refresh and paging on scroll. Every request goes through
 * requestTvInfoDetail, which builds the API address from the arguments and hands it to the
 * presenter. Requests can start from initData, a visibility change, a refresh, a location callback
 * or a load-more callback. The presenter fills the shared mArticles list through the adapter. It
 * reports paging progress back through handleMessage, which sets the isLoadingMore flag that
 * Paginate polls.
 */
package com.renvotec.goingnews.mvp.ui.fragment.fixedpage;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renvotec.goingnews.GoingNewsApplication;
import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.utils.CommonUtils;
import com.renvotec.goingnews.app.utils.DownloadUtils;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleCommonData;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.model.entity.event.MessageWrap;
import com.renvotec.goingnews.mvp.model.entity.mainframe.IntentExtra;
import com.renvotec.goingnews.mvp.model.entity.mainframe.IntentExtraBody;
import com.renvotec.goingnews.mvp.presenter.TvArticleListPresenter;
import com.renvotec.goingnews.mvp.ui.adapter.TvArticleAdapter;
import com.renvotec.goingnews.mvp.ui.adapter.decoration.TvArticleListDecoration;
import com.renvotec.goingnews.mvp.ui.widget.ConfirmDialog;
import com.renvotec.goingnews.mvp.ui.widget.CustomDialogInterface;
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

public class TvArticleListFragment extends BaseLocationCheckFragment<TvArticleListPresenter> implements IView, SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * Created once in the constructor and shared by the adapter and the item decoration. Because
     * each adapter built in obtainPresenter wraps this same list, the rows survive a presenter
     * rebuild.
     */
    private List<ArticleInfo> mArticles;

    private TvArticleAdapter mArticleAdapter;
    private Paginate mPaginate;

    /**
     * True while a page request is pending. Paginate reads it through isLoading. Message what 1
     * clears it, and so does every early return in requestTvInfoDetail for a non-refresh request.
     */
    private boolean isLoadingMore;
    /**
     * Set only by a pause while the page is visible; it makes the next request that has not
     * cleared it first be skipped.
     */
    private boolean isCalledPause = false;

    private RelativeLayout mEmptyDataLayout;

    /**
     * 用于动态权限申请
     */
    String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    public static TvArticleListFragment newInstance() {
        TvArticleListFragment fragment = new TvArticleListFragment();
        return fragment;
    }

    public TvArticleListFragment() {
        mArticles = new ArrayList<>();
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tv_article_list, container, false);
        mRecyclerView = rootView.findViewById(R.id.artical_list);
        mSwipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        mEmptyDataLayout = rootView.findViewById(R.id.empty_data);
        return rootView;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        initRecyclerView();
        initPaginate();

        // Requests here only when no request has yet come from the visibility callback, the page
        // is visible and the presenter holds no articles.
        if (!hasVisibleCalled && getUserVisibleHint() && 0 == mPresenter.getCurrentArticleSize()) {
            requestTvInfoDetail(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // A pause while hidden leaves the flag alone, so background pages still load when they
        // become visible.
        if(getUserVisibleHint()) {
            isCalledPause = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initRecyclerView() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The decoration receives the same list the adapter shows, so it sees every row the
        // presenter adds.
        mRecyclerView.addItemDecoration(new TvArticleListDecoration(1, getResources().getColor(R.color.article_divider_color), mArticles));
        // Needs mArticleAdapter to be non-null, and only obtainPresenter assigns it.
        mArticleAdapter.setOnItemClickListener(new DefaultAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int viewType, final Object data, int position) {
                if(data instanceof ArticleCommonData) {
                    ArticleCommonData articleData = (ArticleCommonData) data;
                    // A magazine whose PDF is not found under its base URL asks for confirmation
                    // first: "yes" posts the intent event and "no" does nothing. Every other item
                    // posts the event at once.
                    if("magazineDetail".equals(articleData.getIntentActivity())) {
                        final String dirPath = articleData.getIntentExtra().getBaseUrl();
                        if(!DownloadUtils.isPdfExist(view.getContext(), dirPath)) {
                            ConfirmDialog alertDialog = new ConfirmDialog(view.getContext(), false);
                            alertDialog.setContent(view.getContext().getResources().getString(R.string.dialog_ask_open_pdf) + "\n" + articleData.getTitle());
                            alertDialog.setOnCancelListener(R.string.dialog_no, new CustomDialogInterface.onCancelListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                            alertDialog.setOnConfirmListener(R.string.dialog_yes, new CustomDialogInterface.onConfirmListener() {
                                @Override
                                public void onClick(View v) {
                                    CommonUtils.postIntentEvent(data);
                                }
                            });
                            // Stops without showing the dialog if the view has no context.
                            if(null == view.getContext()) return;
                            alertDialog.show();
                            return;
                        }
                    }
                    CommonUtils.postIntentEvent(data);
                }
            }
        });
        mRecyclerView.setAdapter(mArticleAdapter);
    }

    private void initPaginate() {
        // Unbinds any earlier Paginate so two instances never drive load-more on the same
        // RecyclerView.
        if(null != this.mPaginate) {
            this.mPaginate.unbind();
            this.mPaginate = null;
        }

        Paginate.Callbacks callbacks = new Paginate.Callbacks() {
            @Override
            public void onLoadMore() {
                if(!isLoadingMore) {
                    isLoadingMore = true;
                    isCalledPause = false;
                    requestTvInfoDetail(false);
                }
            }

            @Override
            public boolean isLoading() {
                return isLoadingMore;
            }

            @Override
            public boolean hasLoadedAllItems() {
                // With no presenter, or with the loaded count equal to the total (for example 20
                // of 20), paging stops; at 20 of 45 it keeps going.
                return null == mPresenter || mPresenter.getCurrentArticleSize() == mPresenter.getTotalSize();
            }
        };

        // A threshold of 0 fires onLoadMore only once the last item is reached.
        mPaginate = Paginate.with(mRecyclerView, callbacks)
                .setLoadingTriggerThreshold(0)
                .build();

        mPaginate.setHasMoreDataToLoad(false);
    }

    @Override
    protected void requestTvInfoDetail(boolean isRefresh) {
        // Skips exactly one request after a pause that happened while the page was visible, then
        // clears the flag. This applies to refresh and visibility requests; onRefresh and
        // onLoadMore clear the flag first, so a pull-to-refresh or a page request always goes through.
        if(isCalledPause) {
            isCalledPause = false;
            // Clearing the flag here lets Paginate ask again later instead of treating a skipped
            // page as still loading.
            if(!isRefresh) isLoadingMore = false;
            return;
        }
        if(null == mPresenter) {
            if(!isRefresh) isLoadingMore = false;
            return;
        }

        // Location is optional: with the service off or permissions missing, the stored location
        // is set to null and the request still goes out.
        if (!Tool.perms().isLocationServiceOn()) {

            GoingNewsApplication.getApplication().setLocation(null);
            // Location SERVICE INVALID
        } else {
            if (!Tool.perms().isGranted(permissions)) {
                //先判断有没有权限
                GoingNewsApplication.getApplication().setLocation(null);

            }
        }

        // A missing dashboard entry, intent extra or body ends the request without contacting the
        // presenter.
        HeaderDashboard dashboardData = (HeaderDashboard) getArguments().getSerializable("home_head_sub_dashboard_article");
        if(null == dashboardData || null == dashboardData.getIntentExtra() || null == dashboardData.getIntentExtra().getBody()) {
            if(!isRefresh) isLoadingMore = false;
            return;
        }

        IntentExtra intentExtra = dashboardData.getIntentExtra();
        // The path from the dashboard entry is appended to the fixed API base.
        String apiUrl = "https://api.news.example/api/" + intentExtra.getPath();
        IntentExtraBody intentExtraBody = intentExtra.getBody();

        // A non-null special id selects the special-list request, which also receives the
        // dashboard's out widget.
        if(null != intentExtraBody.getSpecialId()) {
            mPresenter.requestSpecialArticleList(Message.obtain(TvArticleListFragment.this), isRefresh, apiUrl, intentExtraBody, dashboardData.getOutWidget());
        } else {
            mPresenter.requestArticleList(Message.obtain(TvArticleListFragment.this), isRefresh, apiUrl, intentExtraBody);
        }

        // Runs after the list request has been issued, passing the body's regional-limits flag.
        requestLocationInfo(intentExtraBody.getIsRegionalLimits());
    }

    @Override
    protected void onFragmentVisibleChange(boolean isTvisible) {
        // Only an empty page reloads when shown. The presenter's model is rebuilt from the app
        // component first, and the request is a refresh.
        if(isTvisible && 0 == mPresenter.getCurrentArticleSize()) {
            mPresenter.resetModel(ArtUtils.obtainAppComponentFromContext(GoingNewsApplication.getApplication()));

            requestTvInfoDetail(true);
        }
    }

    @Override
    public void setData(Object data) {

    }

    @Override
    public TvArticleListPresenter obtainPresenter() {
        // Builds a fresh adapter over the shared list on each call. If a presenter already exists,
        // its first-load flag, total and last requested page carry over so paging continues where
        // it stopped.
        mArticleAdapter = new TvArticleAdapter(mArticles);
        TvArticleListPresenter presenter = new TvArticleListPresenter(ArtUtils.obtainAppComponentFromContext(GoingNewsApplication.getApplication()), mArticleAdapter);

        if(null != mPresenter) {
            presenter.setIsFirst(mPresenter.getIsFirst());
            presenter.setTotalSize(mPresenter.getTotalSize());
            presenter.setLastReqPage(mPresenter.getLastReqPage());
        }
        return presenter;
    }

    /**
     * Receives click events with this tag on the main thread and hands them to the shared intent
     * handler.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "base_fragment_click_event_tag")
    public void onGetStickyClickEvent(MessageWrap data) {
        CommonUtils.handleIntentEvent(getContext(), data);
    }

    @Override
    public void showLoading() {
        if(null != mSwipeRefreshLayout) mSwipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        if(null != mSwipeRefreshLayout) mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void showMessage(String message) {
        Preconditions.checkNotNull(message);
        ArtUtils.snackbarText(message);
    }

    @Override
    public void handleMessage(Message message) {
        Preconditions.checkNotNull(message);
        // Message what 0 marks a page load in progress and what 1 marks it finished; any other
        // value leaves the flag unchanged.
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
        // Clears the pause flag first so a pull-to-refresh is never skipped.
        isCalledPause = false;
        requestTvInfoDetail(true);
    }

    @Override
    public void onGetLocation() {
        // A location update reloads the list only while the fragment is visible; hidden pages wait
        // for their visibility callback.
        if(isVisible()) requestTvInfoDetail(true);
    }

    /**
     * Shows the empty-data layout when true and removes it from the layout when false.
     */
    public void onEmptyData(boolean bShow) {
        if(bShow) {
            this.mEmptyDataLayout.setVisibility(View.VISIBLE);
        } else {
            this.mEmptyDataLayout.setVisibility(View.GONE);
        }
    }
}
