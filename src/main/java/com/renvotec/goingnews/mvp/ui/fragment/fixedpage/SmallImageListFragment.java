/*
 * Shows a paged, pull-to-refresh list of small-image articles built from a HeaderDashboard passed
 * in the fragment arguments. obtainPresenter creates the adapter and presenter over the shared
 * mArticles list, initData sets up the list and Paginate, and each load, whether first, visible,
 * refresh, paging or location-driven, runs through requestTvInfoDetail. Presenter messages move
 * isLoadingMore, which Paginate reads to avoid overlapping page requests, and isCalledPause skips
 * one automatic reload after a pause while visible. Clicking a magazine whose PDF is not on the
 * device first asks for confirmation; all other article clicks post an intent event straight away.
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
import com.renvotec.goingnews.mvp.presenter.SmallImageListPresenter;
import com.renvotec.goingnews.mvp.ui.adapter.SmallImageAdapter;
import com.renvotec.goingnews.mvp.ui.adapter.decoration.SmallImageListDecoration;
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

public class SmallImageListFragment extends BaseLocationCheckFragment<SmallImageListPresenter> implements IView, SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView mRecyclerView;
    private SmallImageAdapter mArticleAdapter;
    /**
     * Single list shared by the adapter from obtainPresenter and the divider decoration, so the
     * dividers follow the items the adapter shows.
     */
    private List<ArticleInfo> mArticles = new ArrayList<>();
    private RelativeLayout mEmptyDataLayout;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private Paginate mPaginate;
    /**
     * Guards paging: onLoadMore and message what 0 set it, message what 1 clears it, and Paginate
     * reads it through isLoading.
     */
    private boolean isLoadingMore;
    /**
     * Only set by onPause when the fragment is visible to the user; the next requestTvInfoDetail
     * reads and clears it.
     */
    private boolean isCalledPause = false;

    /**
     * Both must be granted, with location services on, for a request to keep the stored location.
     */
    String[] permissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
    };

    public static SmallImageListFragment newInstance() {
        SmallImageListFragment fragment = new SmallImageListFragment();
        return fragment;
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_small_image_list, container, false);
        this.mRecyclerView = (RecyclerView) view.findViewById(R.id.artical_list);
        this.mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        this.mEmptyDataLayout = (RelativeLayout) view.findViewById(R.id.empty_data);

        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        this.mSwipeRefreshLayout.setOnRefreshListener(this);
        initRecyclerView();
        initPaginate();
        // The first page is loaded here only if visibility has not triggered a load yet, the
        // fragment is visible and the list is empty.
        if (!hasVisibleCalled && getUserVisibleHint() && mPresenter.getCurrentArticleSize() == 0) {
            requestTvInfoDetail(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            isCalledPause = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Uses mArticleAdapter, which is created only in obtainPresenter, so that call must come
     * before initData.
     */
    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.mRecyclerView.setLayoutManager(layoutManager);

        this.mRecyclerView.addItemDecoration(new SmallImageListDecoration(1, getResources().getColor(R.color.article_divider_color), mArticles));

        this.mArticleAdapter.setOnItemClickListener(new DefaultAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int viewType, final Object data, int position) {
                // Items of any other type ignore the click.
                if (data instanceof ArticleCommonData) {
                    //点击事件
                    final ArticleCommonData articleCommonData = ((ArticleCommonData) data);

                    // Ask before opening a magazine whose PDF is not downloaded yet
                    if ("magazineDetail".equals(articleCommonData.getIntentActivity()) && !DownloadUtils.isPdfExist(view.getContext(), articleCommonData.getIntentExtra().getBaseUrl())) {
                        ConfirmDialog dialog = new ConfirmDialog(view.getContext(), false);
                        dialog.setContent(view.getContext().getResources().getString(R.string.dialog_ask_open_pdf) + "\n" + articleCommonData.getTitle());
                        // Choosing no just closes the dialog and posts nothing.
                        dialog.setOnCancelListener(R.string.dialog_no, new CustomDialogInterface.onCancelListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });
                        // Choosing yes posts the same intent event a direct click would.
                        dialog.setOnConfirmListener(R.string.dialog_yes, new CustomDialogInterface.onConfirmListener() {
                            @Override
                            public void onClick(View view) {
                                CommonUtils.postIntentEvent(data);
                            }
                        });
                        // The dialog is shown only when the clicked view still has a context.
                        if (view.getContext() == null) {
                            return;
                        }
                        dialog.show();
                    } else {
                        // Every non-magazine item, and a magazine whose PDF is already present,
                        // opens without asking.
                        CommonUtils.postIntentEvent(data);
                    }
                }
            }
        });

        this.mRecyclerView.setAdapter(this.mArticleAdapter);
    }

    private void initPaginate() {
        // Drops any earlier Paginate first so a second call does not bind two load-more triggers
        // to the list.
        if (mPaginate != null) {
            mPaginate.unbind();
            mPaginate = null;
        }
        Paginate.Callbacks callbacks = new Paginate.Callbacks() {
            @Override
            public void onLoadMore() {
                // Paginate may call this repeatedly at the end of the list; the flag allows one
                // page request until message what 1 resets it.
                if (!isLoadingMore) {
                    isLoadingMore = true;
                    isCalledPause = false;
                    requestTvInfoDetail(false);
                }
            }

            @Override
            public boolean isLoading() {
                // Indicate whether new page loading is in progress or not
                return isLoadingMore;
            }

            @Override
            public boolean hasLoadedAllItems() {
                // Indicate whether all data (pages) are loaded or not
                if (mPresenter == null || mPresenter.getCurrentArticleSize() == mPresenter.getTotalSize()) {
                    return true;
                }
                return false;
            }
        };
        // With threshold 0 the next page is requested only when the last item becomes visible.
        mPaginate = Paginate.with(mRecyclerView, callbacks)
                .setLoadingTriggerThreshold(0)
                .build();
        // The loading row starts hidden.
        mPaginate.setHasMoreDataToLoad(false);
    }

    @Override
    protected void requestTvInfoDetail(boolean isClear) {
        // The first request after a pause while visible is swallowed and the flag cleared.
        // onRefresh and onLoadMore clear the flag first, so pull-to-refresh and paging are never swallowed.
        if (isCalledPause) {
            isCalledPause = false;
            return;
        }
        if (mPresenter == null) {
            return;
        }
        // Turned-off location services or a missing permission clears the app-wide location, so no
        // outdated position goes out with the request.
        if (!Tool.perms().isLocationServiceOn()) {
            GoingNewsApplication.getApplication().setLocation(null);
        } else if (!Tool.perms().isGranted(permissions)) {
            GoingNewsApplication.getApplication().setLocation(null);
        }

        Bundle bundle = getArguments();
        // Arguments must be present; this key holds the dashboard that provides the API path and
        // body.
        HeaderDashboard headerDashboard = (HeaderDashboard) bundle.getSerializable("home_head_sub_dashboard_article");
        // A missing dashboard, intent extra or body ends the call quietly with no request.
        if (headerDashboard == null || headerDashboard.getIntentExtra() == null || headerDashboard.getIntentExtra().getBody() == null) {
            return;
        }
        IntentExtra intentExtra = headerDashboard.getIntentExtra();

        // The URL joins the fixed API base with the intent extra's path.
        String url = "https://news-api.example/api/" + intentExtra.getPath();
        IntentExtraBody intentExtraBody = intentExtra.getBody();
        // A non-null special id selects the special-list request, which also receives the
        // dashboard's outer widget; otherwise the ordinary list request runs.
        if (intentExtraBody.getSpecialId() != null) {
            mPresenter.requestSpecialArticleList(Message.obtain(this), isClear, url, intentExtraBody, headerDashboard.getOutWidget());
        } else {
            mPresenter.requestArticleList(Message.obtain(this), isClear, url, intentExtraBody);
        }
        // After the list request, the body's regional-limit flag goes to the base class's location
        // handling.
        requestLocationInfo(intentExtraBody.getIsRegionalLimits());
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        if (isVisible) { //当窗体显示的时候，如果此时有没有成功的列表数据，那么再初始化一条新的数据图共享
            // Only an empty list resets the model and reloads from scratch; a list that already
            // has items keeps them and its page position.
            if (mPresenter.getCurrentArticleSize() == 0) {
                mPresenter.resetModel(ArtUtils.obtainAppComponentFromContext(GoingNewsApplication.getApplication()));
                requestTvInfoDetail(true);
            }
        }
    }

    @Override
    public void setData(Object data) {
    }

    @Override
    public SmallImageListPresenter obtainPresenter() {
        // The adapter must exist before the presenter because the presenter's constructor takes
        // it.
        mArticleAdapter = new SmallImageAdapter(mArticles);
        SmallImageListPresenter presenter = new SmallImageListPresenter(ArtUtils.obtainAppComponentFromContext(GoingNewsApplication.getApplication()), mArticleAdapter);
        // Carries the first-load flag, total size and last requested page over from an existing
        // presenter so paging continues from the same point.
        if (mPresenter != null) {
            presenter.setIsFirst(mPresenter.getIsFirst());
            presenter.setTotalSize(mPresenter.getTotalSize());
            presenter.setLastReqPage(mPresenter.getLastReqPage());
        }
        return presenter;
    }

    /**
     * Handles events posted under this tag on the main thread by passing them to the shared intent
     * handler with this fragment's context.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "base_fragment_click_event_tag")
    public void onGetStickyClickEvent(MessageWrap messageWrap) {
        CommonUtils.handleIntentEvent(getContext(), messageWrap);
    }

    @Override
    public void showLoading() {
        if (this.mSwipeRefreshLayout != null) {
            this.mSwipeRefreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void hideLoading() {
        if (this.mSwipeRefreshLayout != null) {
            this.mSwipeRefreshLayout.setRefreshing(false);
        }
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
        // Code 0 marks a page load as running and 1 as done; other codes leave isLoadingMore as it
        // is.
        switch ((message.what)) {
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
        isCalledPause = false; //不判断是否已经进入pause状态，刷新请求一定发请求
        // Passing true clears the list so the fresh first page replaces it; paging passes false to
        // append.
        requestTvInfoDetail(true);
    }

    @Override
    public void onGetLocation() {
        // A location update reloads the list only while the fragment is visible, so hidden tabs
        // stay idle.
        if (isVisible()) {
            requestTvInfoDetail(true);
        }
    }

    /**
     * True shows the empty-data placeholder and false sets it to GONE, removing it from the
     * layout.
     */
    public void onEmptyData(boolean isEmpty) {
        if (isEmpty) {
            this.mEmptyDataLayout.setVisibility(View.VISIBLE);
        } else {
            this.mEmptyDataLayout.setVisibility(View.GONE);
        }
    }
}
