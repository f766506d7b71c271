/*
 * Shows a vertically scrolling, paged list of partner-organisation articles, with dividers, fed by
 * a NewOrgPartnerPresenter and a HeaderDashboard taken from the fragment arguments.
 * obtainPresenter creates the adapter and presenter first, then initView and initData wire the
 * views, swipe-to-refresh and Paginate load-more. Every request passes through
 * requestTvInfoDetail, which can skip itself once after a pause, clears the app location when
 * location is unavailable, and chooses the special or normal list request. The isLoadingMore flag,
 * shared by Paginate's callbacks and handleMessage, keeps load-more requests from overlapping. A
 * tapped item carries a target-name string derived from its subscript attribute.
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
import com.renvotec.goingnews.mvp.model.entity.articlelist.SubscriptAttribute;
import com.renvotec.goingnews.mvp.model.entity.event.MessageWrap;
import com.renvotec.goingnews.mvp.model.entity.mainframe.IntentExtra;
import com.renvotec.goingnews.mvp.model.entity.mainframe.IntentExtraBody;
import com.renvotec.goingnews.mvp.presenter.NewOrgPartnerPresenter;
import com.renvotec.goingnews.mvp.ui.adapter.NewOrgPartnerAdapter;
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
import me.jessyan.autosize.utils.Preconditions;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class NewOrgPartnerFragment extends BaseLocationCheckFragment<NewOrgPartnerPresenter> implements IView, SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * True while a load-more is in flight; set by onLoadMore or by message 0, cleared by message 1
     * or by a skipped load-more in requestTvInfoDetail.
     */
    private boolean isLoadingMore;
    private NewOrgPartnerAdapter mArticleAdapter;
    private Paginate mPaginate;
    /**
     * Shared by the adapter and the item decoration, so both read the same article list.
     */
    private List<ArticleInfo> mArticles = new ArrayList<>();
    /**
     * Set by onPause while user-visible; the next requestTvInfoDetail consumes it and drops that
     * one request.
     */
    private boolean isCalledPause = false;
    private RelativeLayout mEmptyDataLayout;

    /**
     * Both location permissions are required, or the stored application location is cleared before
     * a request.
     */
    String[] permissions = new String[] {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
    };

    public static NewOrgPartnerFragment newInstance() {
        NewOrgPartnerFragment fragment = new NewOrgPartnerFragment();
        return fragment;
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_new_org_partner, container, false);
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

        // The first page loads here only if the inherited hasVisibleCalled flag is false, the page
        // is user-visible and nothing is loaded yet; otherwise onFragmentVisibleChange handles the
        // first load.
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
        // The decoration receives the same mArticles list that the adapter shows, with 1 and the
        // divider colour passed as given.
        mRecyclerView.addItemDecoration(new SmallImageListDecoration(1, getResources().getColor(R.color.article_divider_color), mArticles));

        mArticleAdapter.setOnItemClickListener(new DefaultAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int viewType, Object data, int position) {
                // Only ArticleCommonData items react to clicks. The intent-activity string of the
                // subscript attribute is mapped to a name passed with the event; for example
                // "SerieA" becomes "Lega Serie A". An unmatched string or a missing attribute
                // leaves the name null.
                if (data instanceof ArticleCommonData) {
                    String activityName = null;
                    SubscriptAttribute subscriptAttribute = ((ArticleCommonData)data).getSubscriptAttribute();
                    if (subscriptAttribute != null) {
                        if ("PrimaPress".equals(subscriptAttribute.getIntentActivity())) {
                            activityName = "PRIMAPRESS";

                        } else if ("GiornaleIt".equals(subscriptAttribute.getIntentActivity())) {
                            activityName = "IL GIORNALE.IT";

                        } else if ("SerieA".equals(subscriptAttribute.getIntentActivity())) {
                            activityName = "Lega Serie A";

                        } else if ("SanMarino".equals(subscriptAttribute.getIntentActivity())) {
                            activityName = "SAN MARINO RTV";

                        } else if ("SkyItalia".equals(subscriptAttribute.getIntentActivity())) {
                            activityName = "org_partner_style_e_activity_event_tag";

                        } else if ("ChiccioneGroup".equals(subscriptAttribute.getIntentActivity())) {
                            activityName = "SCISCIONE";
                        }
                    }
                    CommonUtils.postIntentEvent(data, activityName);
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
                // Ignores triggers while a load-more is running, and clears the pause flag so this
                // request is not dropped.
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

                // Reports everything as loaded once the loaded count equals the presenter's total
                // (for example, 35 of 35), or when there is no presenter.
                return mPresenter == null ? true : mPresenter.getCurrentArticleSize() == mPresenter.getTotalSize();
            }
        };
        // A threshold of 0 makes Paginate request the next page only when the last item becomes
        // visible; the loading row starts hidden.
        mPaginate = Paginate.with(mRecyclerView, callbacks)
                .setLoadingTriggerThreshold(0)
                .build();
        mPaginate.setHasMoreDataToLoad(false);
    }

    @Override
    protected void requestTvInfoDetail(boolean isRefresh) {
        // Skips one request after a pause. A skipped load-more also resets isLoadingMore, because
        // no response message will arrive to clear it, and without this reset Paginate would treat
        // the list as still loading.
        if (isCalledPause) {
            isCalledPause = false;
            if (!isRefresh) {
                isLoadingMore = false;
            }
            return;
        }

        if (mPresenter == null) return;
        // Location services off, or on with a permission missing, clears the stored location so
        // the request is sent without one.
        if (!Tool.perms().isLocationServiceOn()) {
            GoingNewsApplication.getApplication().setLocation(null);
        } else {
            if (!Tool.perms().isGranted(permissions)) {
                GoingNewsApplication.getApplication().setLocation(null);
            }
        }

        HeaderDashboard headerDashboard =
                (HeaderDashboard) getArguments().getSerializable("home_head_sub_dashboard_article");
        // A request is made only if the arguments contain a dashboard whose intent extra has a
        // body; the URL is the fixed base with the extra's path appended.
        if (headerDashboard != null && headerDashboard.getIntentExtra() != null && headerDashboard.getIntentExtra().getBody() != null) {
            String requestBaseUrl = "https://api.service.example/api/";
            IntentExtra extra = headerDashboard.getIntentExtra();
            String url = requestBaseUrl + extra.getPath();
            IntentExtraBody body = extra.getBody();
            // A non-null special id selects the special-list request, which also gets the out
            // widget; otherwise the plain list request is used.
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
        // On becoming visible with no articles, the presenter's model is reset and the first page
        // is requested again.
        if (isVisible && mPresenter.getCurrentArticleSize() == 0) {
            mPresenter.resetModel(ArtUtils.obtainAppComponentFromContext(GoingNewsApplication.getApplication()));
            requestTvInfoDetail(true);
        }
    }

    @Override
    public NewOrgPartnerPresenter obtainPresenter() {
        mArticleAdapter = new NewOrgPartnerAdapter(mArticles);

        // The previous presenter's isFirst, total size and last requested page are carried over,
        // so paging resumes instead of restarting.
        NewOrgPartnerPresenter presenter = new NewOrgPartnerPresenter(ArtUtils.obtainAppComponentFromContext(GoingNewsApplication.getApplication()), mArticleAdapter);
        if (mPresenter != null) {
            presenter.setIsFirst(mPresenter.getIsFirst());
            presenter.setTotalSize(mPresenter.getTotalSize());
            presenter.setLastReqPage(mPresenter.getLastReqPage());
        }
        return presenter;
    }

    /**
     * Receives tagged click events on the main thread and hands them to CommonUtils to open the
     * target screen.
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
        // Message 0 marks a load-more as running and message 1 clears it so Paginate may load
        // again; other codes change nothing.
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
    public void onGetLocation() {
        // A location result reloads the first page only while the fragment is visible.
        if (isVisible()) {
            requestTvInfoDetail(true);
        }
    }

    @Override
    public void onRefresh() {
        // Clears a pending pause skip so a manual pull-to-refresh always issues a request.
        isCalledPause = false;
        requestTvInfoDetail(true);
    }

    /**
     * Toggles the empty-data layout between visible and gone according to isEmpty.
     */
    public void onEmptyData(boolean isEmpty) {
        if (isEmpty) {
            mEmptyDataLayout.setVisibility(ViewGroup.VISIBLE);
        } else {
            mEmptyDataLayout.setVisibility(ViewGroup.GONE);
        }
    }
}
