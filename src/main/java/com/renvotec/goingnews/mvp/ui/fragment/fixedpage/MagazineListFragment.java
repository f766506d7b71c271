/*
 * Shows a vertically scrolling, paged list of magazine articles fed by a MagazineListPresenter,
 * using a source described by a HeaderDashboard passed in the fragment arguments. obtainPresenter
 * builds the adapter and presenter before initView and initData wire the views, swipe-to-refresh
 * and Paginate load-more. Every data request goes through requestTvInfoDetail, which may skip
 * itself once after a pause, clears the app location when location is unavailable, and picks the
 * special or normal list request. The isLoadingMore flag is shared by Paginate's callbacks and
 * handleMessage so that only one load-more runs at a time.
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
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleCommonData;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.model.entity.event.MessageWrap;
import com.renvotec.goingnews.mvp.model.entity.mainframe.IntentExtra;
import com.renvotec.goingnews.mvp.model.entity.mainframe.IntentExtraBody;
import com.renvotec.goingnews.mvp.presenter.MagazineListPresenter;
import com.renvotec.goingnews.mvp.ui.adapter.MagazineAdapter;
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

public class MagazineListFragment extends BaseLocationCheckFragment<MagazineListPresenter> implements IView, SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * True while a load-more request is in flight; set by onLoadMore or by message 0, and cleared
     * only by message 1 in handleMessage.
     */
    private boolean isLoadingMore;
    private MagazineAdapter mArticleAdapter;
    private Paginate mPaginate;
    /**
     * The single list backing the adapter, which is created in obtainPresenter around this same
     * instance.
     */
    private List<ArticleInfo> mArticles = new ArrayList<>();
    /**
     * Set when the fragment pauses while user-visible; the next requestTvInfoDetail call consumes
     * it and does nothing, so one request is dropped after returning from a pause.
     */
    private boolean isCalledPause = false;
    private RelativeLayout mEmptyDataLayout;

    /**
     * Both location permissions must be granted, or requestTvInfoDetail clears the stored
     * application location.
     */
    String[] permissions = new String[] {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
    };

    public static MagazineListFragment newInstance() {
        MagazineListFragment fragment = new MagazineListFragment();
        return fragment;
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_magazine_list, container, false);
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

        // Loads the first page on creation only if the inherited hasVisibleCalled flag is false,
        // the page is user-visible and the presenter holds no articles yet; otherwise
        // onFragmentVisibleChange starts the first load.
        if(!hasVisibleCalled && getUserVisibleHint() && mPresenter.getCurrentArticleSize() == 0) {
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

    private void initRecyclerView() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // mArticleAdapter was created in obtainPresenter, which must have run before this point or
        // this call fails on null; clicks on ArticleCommonData items are posted as intent events
        // and any other item type is ignored.
        mArticleAdapter.setOnItemClickListener(new DefaultAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int viewType, Object data, int position) {
                if (data instanceof ArticleCommonData) {
                    CommonUtils.postIntentEvent(data);
                }
            }
        });
        mRecyclerView.setAdapter(mArticleAdapter);
    }

    private void initPaginate() {
        // Unbinds an earlier Paginate so two instances are never attached to the same
        // RecyclerView.
        if (mPaginate != null) {
            mPaginate.unbind();
            mPaginate = null;
        }
        Paginate.Callbacks callbacks = new Paginate.Callbacks() {
            @Override
            public void onLoadMore() {
                // isLoadingMore makes repeated scroll triggers a no-op until handleMessage
                // receives message 1, and isCalledPause is cleared so this request is not dropped.
                if (!isLoadingMore) {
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

                // Loading stops once the presenter's article count equals its total; for example,
                // 20 loaded of 20 returns true and Paginate asks for nothing more, and a null
                // presenter also counts as fully loaded.
                return mPresenter == null ? true : mPresenter.getCurrentArticleSize() == mPresenter.getTotalSize();
            }
        };
        // With a threshold of 0, Paginate requests the next page only when the last item scrolls
        // into view; the loading row starts hidden.
        mPaginate = Paginate.with(mRecyclerView, callbacks)
                .setLoadingTriggerThreshold(0)
                .build();
        mPaginate.setHasMoreDataToLoad(false);
    }

    @Override
    protected void requestTvInfoDetail(boolean isRefresh) {
        // Consumes the pause flag and skips exactly one request.
        if (isCalledPause) {
            isCalledPause = false;
            return;
        }

        if (mPresenter == null) return;

        // With location services off, or on but either permission missing, the stored location is
        // cleared, so the request below goes out without a location.
        if (!Tool.perms().isLocationServiceOn()) {
            GoingNewsApplication.getApplication().setLocation(null);
        } else {
            if (!Tool.perms().isGranted(permissions)) {
                GoingNewsApplication.getApplication().setLocation(null);
            }
        }

        HeaderDashboard headerDashboard =
                (HeaderDashboard) getArguments().getSerializable("home_head_sub_dashboard_article");
        // Nothing is requested unless the arguments hold a HeaderDashboard with an intent extra
        // and a body; the URL is the fixed base followed by the extra's path.
        if (headerDashboard != null && headerDashboard.getIntentExtra() != null && headerDashboard.getIntentExtra().getBody() != null) {
            String requestBaseUrl = "https://api.service.example/api/";
            IntentExtra extra = headerDashboard.getIntentExtra();
            String url = requestBaseUrl + extra.getPath();
            IntentExtraBody body = extra.getBody();
            // A body with a special id uses the special-list request, which also receives the
            // dashboard's out widget; otherwise the plain article-list request is used.
            if (body.getSpecialId() != null) {
                mPresenter.requestSpecialArticleList(Message.obtain(this), isRefresh, url, body, headerDashboard.getOutWidget());
            } else {
                mPresenter.requestArticleList(Message.obtain(this), isRefresh, url, body);
            }
            requestLocationInfo(body.getIsRegionalLimits());
        }
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        // Becoming visible with an empty list resets the presenter's model and loads the first
        // page again; a visible page that already has articles is left as it is.
        if (isVisible && mPresenter.getCurrentArticleSize() == 0) {
            mPresenter.resetModel(ArtUtils.obtainAppComponentFromContext(GoingNewsApplication.getApplication()));
            requestTvInfoDetail(true);
        }
    }

    @Override
    public MagazineListPresenter obtainPresenter() {
        mArticleAdapter = new MagazineAdapter(mArticles);

        // The page state of the old presenter (isFirst, total size and last requested page) is
        // copied into the new one, so paging continues where it stopped.
        MagazineListPresenter presenter = new MagazineListPresenter(ArtUtils.obtainAppComponentFromContext(GoingNewsApplication.getApplication()), mArticleAdapter);
        if (mPresenter != null) {
            presenter.setIsFirst(mPresenter.getIsFirst());
            presenter.setTotalSize(mPresenter.getTotalSize());
            presenter.setLastReqPage(mPresenter.getLastReqPage());
        }
        return presenter;
    }

    /**
     * Runs on the main thread for events posted with this tag and passes them to CommonUtils to
     * open the target screen.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "base_fragment_click_event_tag")
    public void onGetStickyClickEvent(MessageWrap messageWrap) {
        CommonUtils.handleIntentEvent(getContext(), messageWrap);
    }

    @Override
    public void setData(Object data) {

    }

    @Override
    public void showLoading() {
        if (mSwipeRefreshLayout != null)
            mSwipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        if (mSwipeRefreshLayout != null)
            mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void showMessage(String message) {
        Preconditions.checkNotNull(message);
        ArtUtils.snackbarText(message);
    }

    @Override
    public void handleMessage(Message message) {
        Preconditions.checkNotNull(message);
        // Message 0 marks a load-more as running and message 1 marks it finished, which re-enables
        // Paginate's onLoadMore; any other code is ignored.
        switch (message.what) {
            case 0:
                isLoadingMore = true;
                break;
            case 1:
                isLoadingMore = false;
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh clears a pending pause skip, so the refresh is always sent.
        isCalledPause = false;
        requestTvInfoDetail(true);
    }

    @Override
    public void onGetLocation() {
        // A location arriving while the fragment is hidden does not trigger a reload.
        if (isVisible()) {
            requestTvInfoDetail(true);
        }
    }

    /**
     * Shows the empty-data layout when isEmpty is true and hides it otherwise.
     */
    public void onEmptyData(boolean isEmpty) {
        if (isEmpty) {
            mEmptyDataLayout.setVisibility(ViewGroup.VISIBLE);
        } else {
            mEmptyDataLayout.setVisibility(ViewGroup.GONE);
        }
    }
}
