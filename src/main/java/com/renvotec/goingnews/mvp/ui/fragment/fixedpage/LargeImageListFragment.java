/*
 * Shows a vertical feed of large-image articles with inline video, and loads its pages through the
 * presenter from the endpoint path and request body carried in the
 * "home_head_sub_dashboard_article" argument. requestTvInfoDetail asks the presenter for a page,
 * and the presenter fills the adapter that shares mArticles. Paging status comes back through
 * handleMessage as isLoadingMore, which the Paginate callbacks read to decide whether to fetch the
 * next page. One VideoView is moved into whichever row is played; mCurPos tracks that row, and
 * releaseVideoView is called on pause, on hide, and when the playing row scrolls away. Praise
 * events come in over the event bus, and isPraiseClicked lets only one praise request run at a
 * time.
 */
package com.renvotec.goingnews.mvp.ui.fragment.fixedpage;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renvotec.goingnews.GoingNewsApplication;
import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.login.UserManager;
import com.renvotec.goingnews.app.utils.ActivityUtils;
import com.renvotec.goingnews.app.utils.CommonUtils;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.model.entity.buriedpoint.BuriedPoint;
import com.renvotec.goingnews.mvp.model.entity.event.MessageWrap;
import com.renvotec.goingnews.mvp.model.entity.event.PraiseEventData;
import com.renvotec.goingnews.mvp.model.entity.mainframe.IntentExtra;
import com.renvotec.goingnews.mvp.model.entity.mainframe.IntentExtraBody;
import com.renvotec.goingnews.mvp.presenter.LargeImageListPresenter;
import com.renvotec.goingnews.mvp.ui.adapter.LargeImageAdapter;
import com.renvotec.goingnews.mvp.ui.adapter.listener.OnItemChildClickListener;
import com.renvotec.goingnews.mvp.ui.adapter.listener.OnVideoItemClickListener;
import com.renvotec.goingnews.mvp.ui.widget.plugs.MyVodControlView;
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

import timber.log.Timber;

import xyz.doikki.videocontroller.component.PrepareView;
import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.player.VideoViewManager;

public class LargeImageListFragment extends BaseVideoFragment<LargeImageListPresenter> implements IView,
        MyVodControlView.FullScreenListener, SwipeRefreshLayout.OnRefreshListener, OnItemChildClickListener {
    /**
     * Event-bus tag that onGetStickyEvent subscribes to for praise events aimed at this list.
     */
    public static final String LARGE_IMAGE_LIST_FRAGMENT_EVENT_TAG =  "large_image_list_fragment_event_tag";
    /**
     * The single player that startPlay moves from row to row; it is recreated in initVideoView.
     */
    protected VideoView mVideoView;
    private LinearLayoutManager mLinearLayoutManager;
    private LargeImageAdapter mArticleAdapter;
    private Paginate mPaginate;
    /**
     * True while a page request is running; handleMessage sets and clears it, and Paginate reads
     * it through isLoading.
     */
    private boolean isLoadingMore;
    /**
     * Backing list shared with mArticleAdapter, which obtainPresenter builds over it; startPlay
     * reads rows from it by adapter position.
     */
    private List<ArticleInfo> mArticles = new ArrayList<>();
    /**
     * Location permissions that must all be granted in requestTvInfoDetail, or the stored location
     * is cleared before the request.
     */
    String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Set when the fragment pauses while visible; the next requestTvInfoDetail clears it and skips
     * that one request.
     */
    private boolean isCalledPause = false;
    /**
     * Guards against a second praise request while one is in flight; updatePraiseIcon,
     * doPraiseError, onResume and becoming visible clear it.
     */
    private boolean isPraiseClicked = false;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RelativeLayout mEmptyDataLayout;

    public static LargeImageListFragment newInstance() {
        return new LargeImageListFragment();
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_large_image_list, container, false);
        mRecyclerView = view.findViewById(R.id.artical_list);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        mEmptyDataLayout = view.findViewById(R.id.empty_data);
        return view;
    }

    /**
     * Wires refresh, player, list and paging in that order, then loads the first page only if no
     * visibility callback has run yet, the fragment is visible and nothing is loaded. This avoids
     * a second load when onFragmentVisibleChange also fires.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        initVideoView();
        initRecyclerView();
        initPaginate();
        if(!hasVisibleCalled && getUserVisibleHint() && mPresenter.getCurrentArticleSize() == 0) {
            requestTvInfoDetail(true);
        }
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        if(isVisible) {
            isPraiseClicked = false;
            // With no articles, the presenter's model is rebuilt from the app component before
            // reloading, so an emptied list starts over from a fresh model.
            if(mPresenter.getCurrentArticleSize() == 0) {
                mPresenter.resetModel(ArtUtils.obtainAppComponentFromContext(GoingNewsApplication.getApplication()));
                requestTvInfoDetail(true);
            }
        } else {
            // Leaving the screen stops and detaches any playing video.
            releaseVideoView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isPraiseClicked = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a pause while visible arms the one-shot skip in requestTvInfoDetail.
        if(getUserVisibleHint()) {
            isCalledPause = true;
        }
        releaseVideoView();
    }

    /**
     * Plays the video of the row at position inside that row's container. It returns without
     * effect when the list is empty, the row is already playing, or the row view or its nested
     * layouts are not laid out; in those cases mCurPos keeps its old value.
     */
    protected void startPlay(int position) {
        if (mArticles.size() == 0) {
            return;
        }
        if (mCurPos == position) return;
        // mCurPos of -1 means nothing is playing, so there is no player to release first.
        if (mCurPos != -1) {
            releaseVideoView();
        }

        ArticleInfo article = mArticles.get(position);
        View itemView = mLinearLayoutManager.findViewByPosition(position);
        if (itemView == null) return;

        RelativeLayout relativeLayout = (RelativeLayout)itemView.findViewById(R.id.video_item_layout);
        if (relativeLayout == null) {
            return;
        }
        FrameLayout frameLayout = (FrameLayout)relativeLayout.findViewById(R.id.fl_container);
        if (frameLayout == null) {
            return;
        }
        prepareView = (PrepareView)frameLayout.findViewById(R.id.article_large_video);
        ImageView thumb = prepareView.findViewById(R.id.start_play);
        // With no video URL the start icon is hidden and the player is still given the literal
        // "error" as its URL and started.
        if(TextUtils.isEmpty(article.getVideoUrl())) {
            if(thumb != null) {
                thumb.setVisibility(View.GONE);
            }
            mVideoView.setUrl("error");
        } else {
            if(thumb != null) {
                thumb.setVisibility(View.VISIBLE);
            }
            mVideoView.setUrl(article.getVideoUrl());
        }
        mController.addControlComponent(prepareView, true);
        // The shared player has to leave its previous row's container before it can be added to
        // this one.
        CommonUtils.removeViewFormParent(mVideoView);
        FrameLayout flContainer = (FrameLayout) itemView.findViewById(R.id.fl_container);

        // Index 0 puts the player beneath the container's other children, such as the PrepareView
        // overlay.
        flContainer.addView(mVideoView, 0);
        // The "video_list" tag must match the one releaseByTag uses in releaseVideoView.
        VideoViewManager.instance().add(mVideoView, "video_list");
        mVideoView.start();
        mCurPos = position;
    }

    /**
     * Builds a new player and passes it, the layout manager and the adapter to the base class for
     * its own setup.
     */
    protected void initVideoView() {
        mVideoView = new VideoView(getActivity());
        super.initVideoView(mVideoView, mLinearLayoutManager, mArticleAdapter);
    }

    /**
     * Relies on mArticleAdapter having been created in obtainPresenter. Both kinds of item click
     * only post the clicked entity through CommonUtils.postIntentEvent, and navigation happens
     * later in onGetStickyClickEvent.
     */
    private void initRecyclerView() {
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mArticleAdapter.setOnItemChildClickListener(this);
        mArticleAdapter.setOnVideoItemClickListener(new OnVideoItemClickListener() {
            @Override
            public void onVideoItemClick(Object articleEntity, int position) {
                CommonUtils.postIntentEvent(articleEntity);
            }
        });
        mArticleAdapter.setOnItemClickListener(new DefaultAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int viewType, Object data, int position) {
                CommonUtils.postIntentEvent(data);
            }
        });
        mRecyclerView.setAdapter(mArticleAdapter);
        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                RelativeLayout relativeLayout = (RelativeLayout)view.findViewById(R.id.video_item_layout);
                if (relativeLayout == null) {
                    return;
                }
                FrameLayout frameLayout = (FrameLayout)relativeLayout.findViewById(R.id.fl_container);
                if (frameLayout == null) {
                    return;
                }

                // The row holding the player releases it when leaving the window. In fullscreen it
                // is kept.
                if (mVideoView.getParent() == frameLayout && !mVideoView.isFullScreen()) {
                    releaseVideoView();
                }

            }
        });
    }

    /**
     * Unbinds any earlier Paginate first, so repeated calls do not leave two load-more triggers on
     * the same list.
     */
    private void initPaginate() {
        if (mPaginate != null) {
            mPaginate.unbind();
            mPaginate = null;
        }
        Paginate.Callbacks callbacks = new Paginate.Callbacks() {
            @Override
            public void onLoadMore() {
                //加载更多
                if(!isLoadingMore) {
                    // The flag is raised before the request so further scroll events do not start
                    // a parallel page load until handleMessage clears it.
                    isLoadingMore = true;
                    // Cleared so a user-driven load-more is never swallowed by a pending pause
                    // skip.
                    isCalledPause = false;
                    requestTvInfoDetail(false);
                }
            }

            @Override
            public boolean isLoading() {
                //在你进行数据请求的时候 需要显示正在加载中的效果 所以如果在你请求的返回中 需要绑定一个属性
                return isLoadingMore;
            }

            @Override
            public boolean hasLoadedAllItems() {
                //判断所有数据是否加载完成 完成不在触发加载更多操作
                return mPresenter == null ||
                        mPresenter.getCurrentArticleSize() == mPresenter.getTotalSize();
            }

        };
        //创建paginate实例
        mPaginate = Paginate.with(mRecyclerView, callbacks)
                .setLoadingTriggerThreshold(0)
                .build();
        //加载更多完成前不再触发加载更多
        mPaginate.setHasMoreDataToLoad(false);
    }

    /**
     * Receives the intent events posted by the item click listeners and hands them to CommonUtils
     * for navigation.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "base_fragment_click_event_tag")
    public void onGetStickyClickEvent(MessageWrap messageWrap) {
        CommonUtils.handleIntentEvent(getContext(), messageWrap);
    }

    /**
     * Loads a page for the dashboard in the arguments: isFirst true for a refresh or first page,
     * false to append. Before requesting, it consumes a pending pause skip and clears the stored
     * location when location service is off or permission is missing. It returns quietly when the
     * dashboard, its intent extra or its body is absent.
     */
    @Override
    protected void requestTvInfoDetail(boolean isFirst) {
        if(isCalledPause) {
            isCalledPause = false;
            return;
        }
        if(mPresenter == null) {
            return;
        }
        if (!Tool.perms().isLocationServiceOn()) {
            GoingNewsApplication.getApplication().setLocation(null);
        } else if (!Tool.perms().isGranted(permissions)) {
            GoingNewsApplication.getApplication().setLocation(null);
        }
        HeaderDashboard dashboard = (HeaderDashboard) getArguments().getSerializable("home_head_sub_dashboard_article");
        if (dashboard == null || dashboard.getIntentExtra() == null || dashboard.getIntentExtra().getBody() == null) {
            return;
        }
        IntentExtra intentExtra = dashboard.getIntentExtra();
        String url = "https://news.example/api/" + intentExtra.getPath();
        IntentExtraBody body = intentExtra.getBody();
        // A body with a special id uses the special-list request, which also takes the dashboard's
        // out-widget; any other body uses the plain article list.
        if(body.getSpecialId() != null) {
            mPresenter.requestSpecialArticleList(Message.obtain(this), isFirst, url, body, dashboard.getOutWidget());
        } else {
            mPresenter.requestArticleList(Message.obtain(this), isFirst, url, body);
        }
        // Location is requested after the article request, using the body's regional-limits flag;
        // onGetLocation later reloads from the first page.
        requestLocationInfo(body.getIsRegionalLimits());
    }

    /**
     * Creates the adapter together with the presenter, since the presenter writes pages into it.
     * When a presenter already exists, its first-page flag, total size and last requested page are
     * copied over so paging continues where it stopped.
     */
    @Override
    public LargeImageListPresenter obtainPresenter() {
        mArticleAdapter = new LargeImageAdapter(mArticles);
        LargeImageListPresenter presenter = new LargeImageListPresenter(ArtUtils.obtainAppComponentFromContext(GoingNewsApplication.getApplication()),
                mArticleAdapter);
        if(mPresenter != null) {
            presenter.setIsFirst(mPresenter.getIsFirst());
            presenter.setTotalSize(mPresenter.getTotalSize());
            presenter.setLastReqPage(mPresenter.getLastReqPage());
        }
        return presenter;
    }

    @Override
    public void setData(Object data) {

    }

    @Override
    public void showLoading() {
        if(mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void hideLoading() {
        if(mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showMessage(@NonNull String message) {
        Preconditions.checkNotNull(message);
        ArtUtils.snackbarText(message);
    }

    /**
     * The presenter reports paging state here: what 0 marks a load as running, what 1 marks it
     * finished, and any other value is ignored.
     */
    @Override
    public void handleMessage(@NonNull Message message) {
        Preconditions.checkNotNull(message);
        switch (message.what) {
            case 0: {
                isLoadingMore = true;
            }
            break;
            case 1: {
                isLoadingMore = false;
            }
            break;
        }
    }

    /**
     * Pull-to-refresh clears a pending pause skip so the user's refresh always sends a request.
     */
    @Override
    public void onRefresh() {
        isCalledPause = false;
        requestTvInfoDetail(true);
    }

    @Override
    public void onFullScreen() {

    }

    /**
     * Stops the shared player, records how far it had played (0 if it was not playing), leaves
     * fullscreen and forces portrait orientation. It then releases every player tagged
     * "video_list" and resets mCurPos to -1, so the next startPlay treats any row as new. It does
     * nothing when detached from an activity.
     */
    public void releaseVideoView() {
        if (mVideoView == null || getActivity() == null) {
            return;
        }
        lastPlayDuration = mVideoView.isPlaying() ? mVideoView.getCurrentPosition() : 0;
        Timber.d("video## releaseVideoView lastPlayDuration: " + (lastPlayDuration/1000));
        mVideoView.release();

        if (mVideoView.isFullScreen()) {
            mVideoView.stopFullScreen();
        }
        if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        VideoViewManager.instance().releaseByTag("video_list");
        mCurPos = -1;
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = LARGE_IMAGE_LIST_FRAGMENT_EVENT_TAG)
    public void onGetStickyEvent(MessageWrap messageWrap) {
        // The application keeps the timestamp of the last event handled; an event with the same
        // timestamp has already been processed and is dropped.
        if(GoingNewsApplication.getApplication().getEventTimeMillis() == messageWrap.getEventTimeMillis()) {
            return;
        }
        GoingNewsApplication.getApplication().setEventTimeMillis(messageWrap.getEventTimeMillis());
        if(messageWrap != null) {
            // Only a praise event is handled, and only when no praise request is pending. For a
            // logged-out user the flag stays set after the login screen opens, until onResume
            // clears it.
            if(messageWrap.getMessage() == EVENT_BUS_PRAISE && !isPraiseClicked){
                isPraiseClicked = true;
                if (!UserManager.getInstance().isLogin()) {
                    ActivityUtils.showLoginActivity(getActivity());
                    return;
                }
                if(messageWrap.getParam() instanceof PraiseEventData) {
                    PraiseEventData mEventData = (PraiseEventData)messageWrap.getParam();
                    // The content type is fixed to "article" before the presenter sends the
                    // praise.
                    mEventData.setContentType("article");
                    mPresenter.doPraiseEvent(Message.obtain(this), mEventData);
                }
            }
        }
    }

    /**
     * Called after a praise request succeeds: type 1 checks the heart and adds one to the count
     * shown, any other type unchecks it and subtracts one. For example, text "12" with type 1
     * becomes 13 and is formatted by handleSocialNum. Rows that are not on screen are left
     * untouched.
     */
    public void updatePraiseIcon(int position, int type) {
        isPraiseClicked = false;
        View itemView = mRecyclerView.getLayoutManager().findViewByPosition(position);
        if (itemView != null) {
            CheckBox mPraiseBtn = itemView.findViewById(R.id.praise_iv);
            TextView mFavNumText = itemView.findViewById(R.id.fav_num_text);
            if(mPraiseBtn != null && mFavNumText != null) {
                int mCount = Integer.valueOf(mFavNumText.getText().toString());
                if(type == 1) {
                    mPraiseBtn.setChecked(true);
                    mPraiseBtn.setBackground(getResources().getDrawable(R.mipmap.fav_checked));
                    mCount += 1;
                    mFavNumText.setText(CommonUtils.handleSocialNum(mCount));
                } else {
                    mPraiseBtn.setChecked(false);
                    mPraiseBtn.setBackground(getResources().getDrawable(R.mipmap.fav_normal));
                    mCount -= 1;
                    mFavNumText.setText(CommonUtils.handleSocialNum(mCount));
                }
            }
        }
    }

    /**
     * Clears the in-flight flag so the user can praise again after a failed request.
     */
    public void doPraiseError() {
        isPraiseClicked = false;
    }

    /**
     * Releases the player once when the fragment becomes hidden while attached, and clears
     * isAttached so repeated hide calls do not release it again.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (!isVisibleToUser && isAttached) {
            isAttached = false;
            releaseVideoView();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Starts the clicked row's video and, if the playing row changed, hides the mute icon of the
     * previously recorded row, or of row 0 when mLastPos is -1. If startPlay returned early,
     * mCurPos is unchanged and the comparison uses the old row.
     */
    @Override
    public void onItemChildClick(int childPos, int startPos, ViewGroup itemView) {
        isUserPlay = true;
        startPlay(childPos);
        if (mCurPos != mLastPos) {
            ImageView mMute;
            View itemVideo;
            if (mLastPos == -1) {
                itemVideo = mLinearLayoutManager.findViewByPosition(0);
            } else {
                itemVideo = mLinearLayoutManager.findViewByPosition(mLastPos);
            }
            if (itemVideo != null) {
                RelativeLayout iconLayout = itemVideo.findViewById(R.id.video_item_layout);
                if (iconLayout != null) {
                    mMute = iconLayout.findViewById(R.id.mute);
                    mMute.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Builds a play-duration tracking record on the application's shared BuriedPoint and sends it
     * through the presenter. The page module keeps only the out-widget attributes "advertising",
     * "carousel" and "special"; any other value, or a missing out-widget, becomes "normal". For
     * example, an attribute of "banner" is sent as "normal".
     */
    @Override
    protected void dataBuriedPoint(ArticleInfo articleInfo, long duration) {
        String pageModule;
        if (articleInfo.getOutWidget() != null) {
            pageModule = articleInfo.getOutWidget().getAttribute();
        } else {
            pageModule = "";
        }
        BuriedPoint buriedPoint = GoingNewsApplication.getApplication().getBuriedPoint();
        buriedPoint.setContentType(articleInfo.getIntentActivity());
        buriedPoint.setEventType("5");
        if("advertising".equals(pageModule) || "carousel".equals(pageModule) || "special".equals(pageModule)) {
            buriedPoint.setPageModule(pageModule);
        } else {
            buriedPoint.setPageModule("normal");
        }

        buriedPoint.setSources(articleInfo.getId());
        buriedPoint.setVagPlayDuration(duration);
        buriedPoint.setVagUrl(articleInfo.getVideoUrl());
        mPresenter.dataBuriedPoint(buriedPoint);
    }

    /**
     * Reloads from the first page once location arrives, but only while the fragment is shown.
     */
    @Override
    public void onGetLocation() {
        if(isVisible()) {
            requestTvInfoDetail(true);
        }

    }

    /**
     * Toggles the empty-data view; the list itself keeps its current visibility.
     */
    public void onEmptyData(boolean isEmpty) {
        if(isEmpty) {
            mEmptyDataLayout.setVisibility(View.VISIBLE);
        } else {
            mEmptyDataLayout.setVisibility(View.GONE);
        }
    }
}
