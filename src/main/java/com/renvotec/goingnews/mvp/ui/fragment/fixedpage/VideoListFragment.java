/*
 * A scrolling feed of video articles that plays one item at a time by moving a single shared
 * RoundVideoView into the player container of whichever row should play. Pages of ArticleInfo come
 * from VideoListPresenter through the adapter into mVideos, and requestTvInfoDetail issues each
 * load for a refresh, a scroll to the end or a visibility change. mCurPos and mLastPos track which
 * row plays and which played last; startPlay, releaseVideoView and the player's state listener all
 * update them. The state listener also reports watch time through dataBuriedPoint. Lifecycle and
 * visibility callbacks release or restart playback, and praise taps arrive on the event bus and go
 * to the presenter.
 */
package com.renvotec.goingnews.mvp.ui.fragment.fixedpage;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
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
import androidx.annotation.Nullable;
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
import com.renvotec.goingnews.mvp.presenter.VideoListPresenter;
import com.renvotec.goingnews.mvp.ui.adapter.VideoRecyclerViewAdapter;
import com.renvotec.goingnews.mvp.ui.adapter.listener.OnItemChildClickListener;
import com.renvotec.goingnews.mvp.ui.adapter.listener.OnVideoItemClickListener;
import com.renvotec.goingnews.mvp.ui.widget.RoundVideoView;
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

import timber.log.Timber;

import xyz.doikki.videocontroller.StandardVideoController;
import xyz.doikki.videocontroller.component.CompleteView;
import xyz.doikki.videocontroller.component.ErrorView;
import xyz.doikki.videocontroller.component.GestureView;
import xyz.doikki.videocontroller.component.PrepareView;
import xyz.doikki.videocontroller.component.TitleView;
import xyz.doikki.videocontroller.component.VodControlView;
import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.player.VideoViewManager;

/**
 * hasVisibleCalled and isAttached are not declared here, so they are inherited from the base
 * class; requestTvInfoDetail and onGetLocation override its location-related hooks.
 */
public class VideoListFragment extends BaseLocationCheckFragment<VideoListPresenter> implements IView,
        SwipeRefreshLayout.OnRefreshListener, OnItemChildClickListener {

    /**
     * Event bus tag that onGetStickyEvent subscribes to; EVENT_BUS_PRAISE is the only message code
     * it acts on.
     */
    public static final String VIDEO_LIST_FRAGMENT_EVENT_TAG = "video_list_fragment_event_tag";
    public static final int EVENT_BUS_PRAISE = 7000;

    /**
     * praiseState values for updatePraiseIcon; only PRAISE_CHECKED is tested there, so any other
     * value takes the decrement branch.
     */
    public static final int PRAISE_UNCHECKED = -1;
    public static final int PRAISE_CHECKED = 1;

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RelativeLayout mEmptyDataLayout;

    /**
     * This list is handed to the adapter in obtainPresenter, and startPlay reads rows from it by
     * adapter position.
     */
    private List<ArticleInfo> mVideos = new ArrayList<>();
    private VideoRecyclerViewAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;

    /**
     * Adapter position of the row that hosts mVideoView, or -1 when nothing plays; mLastPos keeps
     * the previous row so the state listener and resume can still find its article after release.
     */
    protected int mCurPos = -1;
    protected int mLastPos = mCurPos;

    /**
     * One player instance serves every row; startPlay detaches it from its old parent before
     * adding it to the new row.
     */
    private RoundVideoView mVideoView;
    private StandardVideoController mController;
    private ErrorView mErrorView;
    private CompleteView mCompleteView;
    private TitleView mTitleView;
    private Paginate mPaginate;
    private PrepareView prepareView;

    /**
     * Guards paging so onLoadMore issues one request at a time; handleMessage sets it on code 0
     * and clears it on code 1.
     */
    private boolean isLoadingMore;
    /**
     * Set by onPause while visible; the next requestTvInfoDetail call consumes it and returns
     * without loading.
     */
    private boolean isCalledPause = false;

    /**
     * True when a tap started playback; STATE_PREPARED mutes the player only when this is false,
     * so autoplay starts muted.
     */
    private boolean isUserPlay = false;
    private boolean videoPlayError = false;

    /**
     * Blocks further praise requests until updatePraiseIcon, doPraiseError or onResume clears it.
     */
    private boolean isPraiseClicked = false;

    /**
     * Both values are in player time units and are divided by 1000 before logging and reporting.
     */
    long lastPlayDuration = 0; // 打点时间
    long lastVideoDuration = 0;//保存视频的播放总时长

    /**
     * Checked in requestTvInfoDetail together with the location service state.
     */
    String[] permissions =//定位权限
            new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION};


    /**
     * No arguments are set here, but requestTvInfoDetail dereferences getArguments(), so the
     * caller must supply a bundle before any load runs.
     */
    public static VideoListFragment newInstance() {
        VideoListFragment fragment = new VideoListFragment();
        return fragment;
    }

    /**
     * Only binds the three views; listeners and adapters are attached later in initData.
     */
    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_list, container, false);
        mRecyclerView = view.findViewById(R.id.video_list);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        mEmptyDataLayout = view.findViewById(R.id.empty_data);
        return view;
    }

    /**
     * initRecyclerView uses mAdapter, which obtainPresenter creates, and initPaginate attaches to
     * the RecyclerView, so it runs after the layout manager and adapter are set.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        initVideoView();
        initRecyclerView();
        initPaginate();

        // When the first-visible callback has not fired yet and the page is visible, an empty list
        // starts a refresh load; in every other visible case, playback starts at row 0.
        if (!hasVisibleCalled && getUserVisibleHint()) {
            if (mPresenter.getCurrentVideoSize() == 0) {
                requestTvInfoDetail(true);
            } else if (getUserVisibleHint()) {
                autoPlayFirstVideo();
            }
        } else if (getUserVisibleHint()) {
            autoPlayFirstVideo();
        }
    }

    /**
     * Becoming visible with no videos resets the presenter's model and reloads; with videos it
     * replays from row 0 once the list exists. Becoming hidden stops playback.
     */
    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        if (isVisible) {
            if (mPresenter.getCurrentVideoSize() == 0) {
                mPresenter.resetModel(ArtUtils.obtainAppComponentFromContext(GoingNewsApplication.getApplication()));
                requestTvInfoDetail(true);
            } else {
                if (mRecyclerView != null) {
                    autoPlayFirstVideo();
                }
            }
        } else {
            releaseVideoView();
        }
    }

    /**
     * The icon is chosen from the player's mute state read back after setting it, so it shows what
     * the player reports rather than the requested value.
     */
    private void updateMuteStatus(VideoRecyclerViewAdapter.VideoHolder holder, boolean isMute) {
        mVideoView.setMute(isMute);
        if (mVideoView.isMute()) {
            holder.mMute.setImageResource(R.drawable.ic_video_mute);
        } else {
            holder.mMute.setImageResource(R.drawable.ic_video_un_mute);
        }
    }

    /**
     * Builds the shared player and its controller once; the state listener does the position
     * bookkeeping and the watch-time reporting.
     */
    protected void initVideoView() {
        mVideoView = new RoundVideoView(getActivity());
        mVideoView.setPlayViewBackgroundResource(R.drawable.bg_round_cardview);
        mVideoView.setOnStateChangeListener(new VideoView.SimpleOnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int playState) {
                //监听VideoViewManager release()方法
                if (playState == VideoView.STATE_IDLE) {
                    CommonUtils.removeViewFormParent(mVideoView);
                    mLastPos = mCurPos;
                    mCurPos = -1;
                } else if (playState == VideoView.STATE_PAUSED || playState == VideoView.STATE_PLAYBACK_COMPLETED) {
                    // On pause or completion mLastPos takes the playing row, so the report at the
                    // pause or completion case reads that row's article.
                    if (mCurPos != -1) {
                        mLastPos = mCurPos;
                    }
                }
                // The bookkeeping above runs before this switch, so each case reads the updated
                // mLastPos.
                switch (playState) {
                    case VideoView.STATE_ERROR:
                        //播放错误
                        videoPlayError = true;
                        break;
                    case VideoView.STATE_IDLE:
                        //播放未开始
                        Timber.d("video## STATE_IDLE buried point duration: " + lastPlayDuration / 1000);
                        // Reports lastPlayDuration, which releaseVideoView sets from the position
                        // only while playing. For example, a release at 45300 reports 45; a
                        // release while paused leaves 0 and reports nothing.
                        ArticleInfo lastArticleInfo = mAdapter.getVideosList().get(mLastPos);
                        //未播放状态退出页面 不需要打点
                        if (lastPlayDuration != 0) {
                            dataBuriedPoint(lastArticleInfo, lastPlayDuration / 1000);
                            lastPlayDuration = 0;
                        }
                        // If the row has scrolled off, the early return leaves the listener and
                        // its mute icon is not hidden.
                        final View itemView = mLinearLayoutManager.findViewByPosition(mLastPos);
                        if (itemView == null) {
                            return;
                        }
                        VideoRecyclerViewAdapter.VideoHolder viewHolder = (VideoRecyclerViewAdapter.VideoHolder) itemView.getTag();
                        viewHolder.mMute.setVisibility(View.GONE);
                        break;
                    case VideoView.STATE_PLAYING:
                        //播放中
                        lastVideoDuration = mVideoView.getDuration();
                        Timber.d("video## STATE_PLAYING buried point lastVideoDuration: " + lastVideoDuration / 1000);
                        break;
                    case VideoView.STATE_PAUSED:
                        //暂停播放
                        lastPlayDuration = mVideoView.getCurrentPosition();
                        Timber.d("video## STATE_PAUSED buried point duration: " + lastPlayDuration / 1000);
                        ArticleInfo lastInfo = mAdapter.getVideosList().get(mLastPos);
                        dataBuriedPoint(lastInfo, lastPlayDuration / 1000);
                        lastPlayDuration = 0;
                        break;
                    case VideoView.STATE_PREPARING:
                        //播放出错后隐藏准备视图
                        if (videoPlayError && prepareView != null) {
                            prepareView.setVisibility(View.GONE);
                        }
                        break;
                    case VideoView.STATE_PREPARED:
                        //显示静音按钮
                        videoPlayError = false;
                        final View playingView = mLinearLayoutManager.findViewByPosition(mCurPos);
                        if (playingView == null) {
                            return;
                        }
                        final VideoRecyclerViewAdapter.VideoHolder playingHolder =
                                (VideoRecyclerViewAdapter.VideoHolder) playingView.getTag();
                        updateMuteStatus(playingHolder, !isUserPlay);
                        playingHolder.mMute.setVisibility(View.VISIBLE);
                        // Each click reads the live mute state and flips it, so the icon and the
                        // player stay in step.
                        playingHolder.mMute.setOnClickListener(v -> {
                            boolean isMute = mVideoView.isMute();
                            updateMuteStatus(playingHolder, !isMute);
                        });
                        break;
                    case VideoView.STATE_PLAYBACK_COMPLETED:
                        //播放结束
                        Timber.d("video## STATE_PLAYBACK_COMPLETED buried point duration: " + lastVideoDuration / 1000);
                        // Completion reports the full length saved at PLAYING; for example, 90000
                        // is reported as 90. The value is then cleared so it is sent once.
                        ArticleInfo article = mAdapter.getVideosList().get(mLastPos);
                        if (lastVideoDuration != 0) {
                            dataBuriedPoint(article, lastVideoDuration / 1000);
                            lastVideoDuration = 0;
                        }
                        break;
                    default:
                        break;
                }
            }

        });
        // Error, complete, title, VOD and gesture components share one controller; the prepare
        // view is added per row in startPlay.
        mController = new StandardVideoController(getActivity());
        mErrorView = new ErrorView(getActivity());
        mController.addControlComponent(mErrorView);
        mCompleteView = new CompleteView(getActivity());
        mController.addControlComponent(mCompleteView);
        mTitleView = new TitleView(getActivity());
        mController.addControlComponent(mTitleView);
        VodControlView vodControlView = new VodControlView(getActivity());
        // The thin bottom progress bar is turned off; the VOD control bar still shows progress
        // while the controls are visible.
        vodControlView.showBottomProgress(false);
        mController.addControlComponent(vodControlView);
        GestureView gestureView = new GestureView(getActivity());
        mController.addControlComponent(gestureView);
        // Rotation is not driven by the sensor; releaseVideoView also forces portrait.
        mController.setEnableOrientation(false);
        mVideoView.setVideoController(mController);
    }

    /**
     * 数据打点
     */
    private void dataBuriedPoint(ArticleInfo articleInfo, long duration) {
        String attribute = "";
        if (articleInfo.getOutWidget() != null) {
            attribute = articleInfo.getOutWidget().getAttribute();
        }
        // The same object is reused for every report, so each call overwrites all the fields it
        // sets.
        BuriedPoint buriedPoint = GoingNewsApplication.getApplication().getBuriedPoint();
        buriedPoint.setContentType(articleInfo.getIntentActivity());
        buriedPoint.setEventType("5");
        if ("advertising".equals(attribute) || "carousel".equals(attribute) || "special".equals(attribute)) {
            buriedPoint.setPageModule(attribute);
        } else {
            buriedPoint.setPageModule("normal");
        }
        buriedPoint.setSources(articleInfo.getId());
        buriedPoint.setVagPlayDuration(duration);
        buriedPoint.setVagUrl(articleInfo.getVideoUrl());
        mPresenter.dataBuriedPoint(buriedPoint);
    }

    private void initRecyclerView() {
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        mAdapter.setOnItemChildClickListener(this);
        mRecyclerView.setAdapter(mAdapter);

        // A tap on the item body posts the article as an intent event; taps on the child player
        // area go to onItemChildClick.
        mAdapter.setOnVideoItemClickListener(new OnVideoItemClickListener() {
            @Override
            public void onVideoItemClick(Object article, int position) {
                CommonUtils.postIntentEvent(article);
            }
        });

        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            // When a row that holds the shared player scrolls out, playback is released, except in
            // full screen.
            @Override
            public void onChildViewDetachedFromWindow(View view) {
                FrameLayout playerContainer = view.findViewById(R.id.player_container);
                if (playerContainer == null) {
                    return;
                }
                // startPlay inserts the player at index 0, so that is where it is checked.
                View v = playerContainer.getChildAt(0);
                if (v != null) {
                    if (v == mVideoView && !mVideoView.isFullScreen()) {
                        releaseVideoView();
                    }
                }
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //停止滚动，播放第一个完整可见的视频
                    autoPlayVideo(recyclerView);
                }

            }

            // Scans the attached rows in layout order and plays the first whose player container
            // is fully on screen. For example, with height 600, a visible rect of 0 to 600 plays,
            // while 120 to 600 is clipped and skipped. startPlay ignores a row that is already
            // playing.
            private void autoPlayVideo(RecyclerView view) {
                if (view == null) {
                    return;
                }
                for (int i = 0; i < view.getChildCount(); i++) {
                    View child = view.getChildAt(i);
                    if (child == null) {
                        continue;
                    }
                    VideoRecyclerViewAdapter.VideoHolder viewHolder =
                            (VideoRecyclerViewAdapter.VideoHolder) child.getTag();
                    if (viewHolder == null) {
                        continue;
                    }
                    Rect rect = new Rect();
                    viewHolder.mPlayerContainer.getLocalVisibleRect(rect);
                    int height = viewHolder.mPlayerContainer.getHeight();
                    if (rect.top == 0 && rect.bottom == height) {
                        startPlay(viewHolder.mPosition);
                        return;
                    }
                }
            }
        });
    }

    /**
     * Unbinding an earlier instance keeps repeated calls from stacking two paginators on the same
     * list.
     */
    private void initPaginate() {
        if (mPaginate != null) {
            mPaginate.unbind();
            mPaginate = null;
        }

        Paginate.Callbacks callbacks = new Paginate.Callbacks() {
            @Override
            public void onLoadMore() {
                // Sets the flag before requesting, so scroll events that arrive before the reply
                // do not send a second page request.
                if (!isLoadingMore) {
                    isLoadingMore = true;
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
                return mPresenter == null || mPresenter.getCurrentVideoSize() == mPresenter.getTotalSize();
            }
        };

        // A threshold of 0 asks for the next page only when the last row is reached.
        mPaginate = Paginate.with(mRecyclerView, callbacks)
                .setLoadingTriggerThreshold(0)
                .build();
        mPaginate.setHasMoreDataToLoad(false);

    }

    /**
     * Loads the first page when isRefresh is true and the next page otherwise, using the endpoint
     * path and body carried by the HeaderDashboard argument. Nothing is requested when that
     * argument, its intent extra or its body is missing.
     */
    @Override
    protected void requestTvInfoDetail(boolean isRefresh) {
        //是否调用了onPause方法
        if (isCalledPause) {
            isCalledPause = false;
            return;
        }
        if (mPresenter == null) {
            return;
        }
        // If the location service is off or the permissions are missing, the application-wide
        // location is cleared before the request.
        if (!Tool.perms().isLocationServiceOn()) {//如果定位服务未开启
            GoingNewsApplication.getApplication().setLocation(null);
        } else if (!Tool.perms().isGranted(permissions)) {//或者定位权限未开启
            GoingNewsApplication.getApplication().setLocation(null);
        }
        HeaderDashboard dashboard =
                (HeaderDashboard) getArguments().getSerializable("home_head_sub_dashboard_article");
        if (dashboard != null && dashboard.getIntentExtra() != null && dashboard.getIntentExtra().getBody() != null) {
            IntentExtra intentExtra = dashboard.getIntentExtra();
            // The endpoint is a fixed base plus the path from the dashboard's intent extra.
            String url = "https://news.example/api/" + intentExtra.getPath();
            IntentExtraBody body = intentExtra.getBody();

            mPresenter.requestVideoList(Message.obtain(this), isRefresh, url, body);
            // The body's regional-limit flag is passed to the base class's location lookup after
            // the list request is sent.
            requestLocationInfo(body.getIsRegionalLimits());
        }
    }

    /**
     * Creates the adapter over mVideos together with the new presenter. When an older presenter
     * exists, its first-load flag, total size and last requested page carry over, so paging
     * continues from there.
     */
    @Override
    public VideoListPresenter obtainPresenter() {
        mAdapter = new VideoRecyclerViewAdapter(getContext(), mVideos, this);
        VideoListPresenter videoPresenter = new VideoListPresenter(ArtUtils.obtainAppComponentFromContext(GoingNewsApplication.getApplication()), mAdapter);
        if (mPresenter != null) {
            videoPresenter.setIsFirst(mPresenter.getIsFirst());
            videoPresenter.setTotalSize(mPresenter.getTotalSize());
            videoPresenter.setLastReqPage(mPresenter.getLastReqPage());
        }
        return videoPresenter;
    }


    @Override
    public void showLoading() {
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

    /**
     * Messages created with Message.obtain(this) for the presenter come back here; code 0 marks a
     * page load in progress, code 1 ends it, and any other code is ignored.
     */
    @Override
    public void handleMessage(@NonNull Message message) {
        Preconditions.checkNotNull(message);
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

    /**
     * Clears mLastPos so the tap handler treats row 0 as the previous row. startPlay is delayed
     * 100 ms after the rebind so the rows are laid out and findViewByPosition can find row 0.
     */
    public void autoPlayFirstVideo() {
        isUserPlay = false;
        mLastPos = -1;
        mAdapter.notifyDataSetChanged();
        mRecyclerView.postDelayed(() -> startPlay(0), 100);
    }

    /**
     * Returns on an empty list or when the row is already playing. Otherwise it releases the
     * current playback first, so if the target row is off screen the method ends with nothing
     * playing and mCurPos at -1.
     */
    protected void startPlay(int position) {
        if (mVideos.size() == 0) {
            return;
        }
        if (mCurPos == position) {
            return;
        }
        if (mCurPos != -1) {
            releaseVideoView();
        }
        ArticleInfo video = mVideos.get(position);
        mTitleView.setTitle(video.getTitle());
        View itemView = mLinearLayoutManager.findViewByPosition(position);
        if (itemView == null) {
            return;
        }
        VideoRecyclerViewAdapter.VideoHolder viewHolder = (VideoRecyclerViewAdapter.VideoHolder) itemView.getTag();
        // The row's prepare view is kept so the state listener can hide it after an error.
        prepareView = viewHolder.mPrepareView;
        ImageView start_play = prepareView.findViewById(R.id.start_play);

        if (TextUtils.isEmpty(video.getVideoUrl())) {
            //先判断 设定error样式
            if (start_play != null) {
                start_play.setVisibility(View.GONE);
            }
            mVideoView.setUrl("error");// 假数据 播放时会报错 让errorview显示出来
        } else {
            if (start_play != null) {
                start_play.setVisibility(View.VISIBLE);
            }
            mVideoView.setUrl(video.getVideoUrl());
        }
        // The row's own prepare view becomes a controller component, which ties the loading
        // overlay to that row.
        mController.addControlComponent(viewHolder.mPrepareView, true);
        CommonUtils.removeViewFormParent(mVideoView);
        viewHolder.mPlayerContainer.addView(mVideoView, 0);
        //播放之前将VideoView添加到VideoViewManager
        VideoViewManager.instance().add(mVideoView, "video_list");
        mVideoView.start();
        // mCurPos is set only after the player has started, so the early returns above leave it
        // unchanged.
        mCurPos = position;
    }

    /**
     * The pause flag is recorded only while the page is visible, then playback is released, which
     * also reports the watch time through the IDLE state.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            isCalledPause = true;
        }
        pause();
    }

    protected void pause() {
        releaseVideoView();
    }


    /**
     * Clears the praise guard so a request left pending by a login redirect does not block taps.
     * If the application flags a social action, the list reloads; otherwise playback resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        isPraiseClicked = false;
        if (getUserVisibleHint()) {
            isCalledPause = false;
        }
        if (GoingNewsApplication.getApplication().isSocialAction()) {
            requestTvInfoDetail(true);
        } else {
            resume();
        }
    }

    /**
     * Restarts the row that played last, and only while the page is visible.
     */
    protected void resume() {
        if (mLastPos == -1) {
            return;
        }
        if (getUserVisibleHint()) {
            //恢复上次播放的位置
            startPlay(mLastPos);
        }
    }

    /**
     * Returns without doing anything if the player was never built or the fragment is detached.
     */
    public void releaseVideoView() {
        if (mVideoView == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        // The position is captured before release() because the IDLE callback reports
        // lastPlayDuration; a paused or stopped player records 0.
        lastPlayDuration = mVideoView.isPlaying() ? mVideoView.getCurrentPosition() : 0;
        Timber.d("video## releaseVideoView lastPlayDuration: " + lastPlayDuration / 1000);
        mVideoView.release();
        if (mVideoView.isFullScreen()) {
            mVideoView.stopFullScreen();
        }

        // Portrait is forced again here because full-screen playback may have rotated the
        // activity.
        if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        VideoViewManager.instance().releaseByTag("video_list");
        mCurPos = -1;
    }

    /**
     * Clears the pause flag so a swipe always reaches the request.
     */
    @Override
    public void onRefresh() {
        isCalledPause = false;
        requestTvInfoDetail(true);
    }

    /**
     * A tap plays unmuted, then hides the mute button on the previous row, which is row 0 when
     * mLastPos is -1 after autoplay reset it.
     */
    @Override
    public void onItemChildClick(int position, int childPosition, @Nullable ViewGroup parent) {
        isUserPlay = true;
        startPlay(position);
        if (mCurPos != mLastPos) {
            View lastView = null;
            if (mLastPos == -1) {
                lastView = mLinearLayoutManager.findViewByPosition(0);
            } else {
                lastView = mLinearLayoutManager.findViewByPosition(mLastPos);
            }
            if (lastView != null) {
                VideoRecyclerViewAdapter.VideoHolder viewHolder = (VideoRecyclerViewAdapter.VideoHolder) lastView.getTag();
                viewHolder.mMute.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 接收点赞 eventbus
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = VIDEO_LIST_FRAGMENT_EVENT_TAG)
    public void onGetStickyEvent(MessageWrap messageWrap) {
        if (messageWrap == null) {
            return;
        }
        if (this.hashCode() != messageWrap.getHashCode()) {
            return;
        }
        int message = messageWrap.getMessage();
        if (message == EVENT_BUS_PRAISE) {
            if (isPraiseClicked) {
                return;
            }
            isPraiseClicked = true;
            if (!UserManager.getInstance().isLogin()) {
                ActivityUtils.showLoginActivity(getActivity());
                return;
            }

            Object param = messageWrap.getParam();
            if (param instanceof PraiseEventData) {
                PraiseEventData data = (PraiseEventData) param;
                // Praise requests from this list are always sent with content type "article".
                data.setContentType("article");
                mPresenter.doPraiseEvent(Message.obtain(this), data);
            }
        }
    }

    /**
     * Clears the praise guard, then edits the visible row in place: the count text is parsed and
     * moved by one, so "12" with PRAISE_CHECKED shows 13. If the row is off screen, only the guard
     * is cleared.
     */
    public void updatePraiseIcon(int mViewPosition, int praiseState) {
        isPraiseClicked = false;
        View view = mRecyclerView.getLayoutManager().findViewByPosition(mViewPosition);
        if (view != null) {
            CheckBox checkBox = view.findViewById(R.id.praise_iv);
            TextView praiseNum = view.findViewById(R.id.fav_num_text);
            if (checkBox != null) {
                int num = Integer.valueOf(praiseNum.getText().toString());
                if (praiseState == PRAISE_CHECKED) {
                    checkBox.setChecked(true);
                    checkBox.setBackground(getResources().getDrawable(R.mipmap.fav_checked));
                    praiseNum.setText(CommonUtils.handleSocialNum(num + 1));
                } else {
                    checkBox.setChecked(false);
                    checkBox.setBackground(getResources().getDrawable(R.mipmap.fav_normal));
                    praiseNum.setText(CommonUtils.handleSocialNum(num - 1));
                }
            }
        }
    }

    public void doPraiseError() {
        isPraiseClicked = false;
    }

    /**
     * Hiding the page while isAttached is set releases playback once and clears the flag before
     * the base class handles the change.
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
     * A location update reloads the list only while the fragment is visible.
     */
    @Override
    public void onGetLocation() {
        if (isVisible()) {
            requestTvInfoDetail(true);
        }
    }

    /**
     * Shows the empty-data layout over the list when a load returns no videos and hides it
     * otherwise.
     */
    public void onEmptyData(boolean isEmpty) {
        if (isEmpty) {
            mEmptyDataLayout.setVisibility(View.VISIBLE);
        } else {
            mEmptyDataLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void setData(@Nullable Object data) {

    }
}
