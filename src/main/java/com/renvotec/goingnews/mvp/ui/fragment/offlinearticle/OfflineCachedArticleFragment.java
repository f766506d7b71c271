/*
 * Shows the cached offline articles for one dashboard category as a vertical list, and opens the
 * detail screen when an item is tapped. obtainPresenter() builds the adapter over the articleInfos
 * list and creates the presenter. initData() attaches that adapter to the RecyclerView, then asks
 * the presenter for cached articles using the type id stored under "offline_cached_dashboard" in
 * the arguments. getCacheArticleDataSuccess() refills the same list in place and tells the adapter
 * to redraw. initRecyclerView() uses the adapter made in obtainPresenter(), so it relies on
 * obtainPresenter() having run before initData().
 */
package com.renvotec.goingnews.mvp.ui.fragment.offlinearticle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.renvotec.goingnews.GoingNewsApplication;
import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.utils.ActivityUtils;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleCommonData;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.model.entity.offlinereading.OfflineDashboardInfo;
import com.renvotec.goingnews.mvp.presenter.OfflineCachedArticlePresenter;
import com.renvotec.goingnews.mvp.ui.adapter.OfflineReadingAdapter;
import com.renvotec.goingnews.mvp.ui.widget.plugs.entity.HeaderDashboard;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.base.BaseFragment;
import me.jessyan.art.base.DefaultAdapter;
import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;

/**
 * 离线缓存阅读-文章列表
 */
public class OfflineCachedArticleFragment extends BaseFragment<OfflineCachedArticlePresenter> implements IView {

    /**
     * Filled by OfflineCachedArticleFragment_ViewBinding from the offline_listview id.
     */
    @BindView(R.id.offline_listview)
    RecyclerView mRecyclerView;

    private OfflineReadingAdapter offlineReadingAdapter;
    /**
     * This same list object is handed to the adapter, so it is cleared and refilled, never
     * replaced.
     */
    private List<ArticleInfo> articleInfos = new ArrayList<>();
    private AppComponent mAppComponent;


    /**
     * No arguments are set here. initData() reads them, so the caller must attach a Bundle before
     * the fragment is shown.
     */
    public static OfflineCachedArticleFragment newInstance() {
        OfflineCachedArticleFragment fragment = new OfflineCachedArticleFragment();
        return fragment;
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_offline_cached_article, container, false);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Runs before the request so the adapter is already attached when data arrives.
        initRecyclerView();

        // If the key is missing or holds null, no request is made and the list stays empty.
        OfflineDashboardInfo dashboardProperty = (OfflineDashboardInfo) getArguments().getSerializable("offline_cached_dashboard");
        if (dashboardProperty != null){
            // Message.obtain(this) gives the presenter this view as the target of its reply.
            mPresenter.getCachedArticleData(Message.obtain(this), dashboardProperty.getTypeId());
        }
    }

    @Override
    public OfflineCachedArticlePresenter obtainPresenter() {
        mAppComponent = ArtUtils.obtainAppComponentFromContext(getContext());

        // The adapter keeps the articleInfos reference, so later changes to that list show up
        // after a notify call.
        offlineReadingAdapter = new OfflineReadingAdapter(articleInfos);
        // The presenter is built from the application's component, not from the fragment's
        // context.
        return new OfflineCachedArticlePresenter(ArtUtils.obtainAppComponentFromContext(GoingNewsApplication.getApplication()));
    }

    private void initRecyclerView(){
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(offlineReadingAdapter);
        // Every tap on an item goes through this listener.
        offlineReadingAdapter.setOnItemClickListener(new DefaultAdapter.OnRecyclerViewItemClickListener(){

            @Override
            public void onItemClick(View view, int viewType, Object data, int position) {
                // Only ArticleCommonData items react; taps on any other item type do nothing.
                if (data instanceof ArticleCommonData) {
                    ArticleCommonData articleCommonData = (ArticleCommonData) data;
                    // Copies the article's fields into a HeaderDashboard, the object the detail
                    // screen is opened with.
                    HeaderDashboard headerDashboard = new HeaderDashboard();
                    headerDashboard.setId(articleCommonData.getId());
                    headerDashboard.setTitle(articleCommonData.getTitle());
                    headerDashboard.setSmallCoverUrl(articleCommonData.getSmallCoverUrl());
                    headerDashboard.setBigCoverUrl(articleCommonData.getBigCoverUrl());
                    headerDashboard.setSummary(articleCommonData.getSummary());
                    headerDashboard.setSource(articleCommonData.getSource());
                    headerDashboard.setReleaseTime(articleCommonData.getReleaseTime());
                    headerDashboard.setTypeAttribute(articleCommonData.getTypeAttribute());
                    headerDashboard.setIntentExtra(articleCommonData.getIntentExtra());
                    // Set to "just_web" for every offline item instead of being taken from the
                    // article.
                    headerDashboard.setIntentActivity("just_web");
                    headerDashboard.setContent(articleCommonData.getContent());
                    ActivityUtils.showArticleDetailActivity(getActivity(), headerDashboard, true);
                }
            }
        });
    }

    /**
     * A null or empty list is ignored and the old items stay on screen. For example, with 5 items
     * shown, a result of 0 items still leaves those 5 visible.
     */
    public void getCacheArticleDataSuccess(List<ArticleInfo> list){
        if (list != null && list.size() > 0){
            // Cleared and refilled in place so the adapter, which holds this list, sees the new
            // contents.
            articleInfos.clear();
            articleInfos.addAll(list);
            // Redraws the whole list, since the contents may have changed anywhere.
            offlineReadingAdapter.notifyDataSetChanged();
        }
    }

    /**
     * These IView callbacks are empty, so loading, messages and location events have no effect on
     * this screen.
     */
    @Override
    public void setData(Object data) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void handleMessage(Message message) {

    }

    @Override
    public void onGetLocation() {

    }
}
