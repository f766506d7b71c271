/*
 * Shows a vertical list of video articles loaded page by page through VideoList2Presenter, and
 * plays one video at a time by moving a single shared RoundVideoView into the player container of
 * the chosen row. Playback starts from autoPlayFirstVideo, from a scroll that stops with a player
 * fully visible, from a row click, or from resume. It stops when the playing row detaches outside
 * fullscreen, when the fragment is hidden, or when it is paused. mCurPos and mLastPos track the
 * playing row and the last row that played, and the state listener uses mLastPos to send
 * play-duration reports on pause, completion and idle. Praise requests arrive over the event bus,
 * are filtered by this instance's hashCode, and the isPraiseClicked flag drops repeats until the
 * flag is reset.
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
import com.renvotec.goingnews.mvp.presenter.VideoList2Presenter;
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
 * Acts as the view the presenter reports to, as the swipe-refresh listener and as the adapter's
 * row-click listener; hasVisibleCalled, isAttached and requestLocationInfo come from
 * BaseLocationCheckFragment.
 */
public class VideoList2Fragment extends BaseLocationCheckFragment<VideoList2Presenter> implements IView, SwipeRefreshLayout.OnRefreshListener, OnItemChildClickListener {

    public static final String VIDEO_LIST_FRAGMENT_EVENT_TAG = "video_list_fragment_event_tag";

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private RelativeLayout mEmptyDataLayout;

    private LinearLayoutManager mLinearLayoutManager;
    private VideoRecyclerViewAdapter mAdapter;

    /**
     * Given to the adapter in obtainPresenter; startPlay reads rows from it by adapter position.
     */
    private List<ArticleInfo> mVideos = new ArrayList<>();

    /**
     * Adapter position of the row that holds mVideoView, or -1 when no row does.
     */
    protected int mCurPos = -1;
    /**
     * Starts at -1 like mCurPos; holds the last row that played, which the state listener reports
     * on and resume restarts.
     */
    protected int mLastPos = mCurPos;

    private Paginate mPaginate;
    /**
     * Set when Paginate asks for more or the presenter sends what 0, and cleared on what 1;
     * Paginate.isLoading returns it, so no second page is requested while one is loading.
     */
    private boolean isLoadingMore;

    private StandardVideoController mController;
    private ErrorView mErrorView;
    private CompleteView mCompleteView;
    private TitleView mTitleView;
    private PrepareView prepareView;
    private RoundVideoView mVideoView;

    /**
     * Set by onPause while visible; the next requestTvInfoDetail consumes it and returns without
     * loading.
     */
    private boolean isCalledPause = false;
    /**
     * True after a row click, false after auto-play; on PREPARED the player is muted unless the
     * user started it.
     */
    private boolean isUserPlay = false;
    /**
     * Set on STATE_ERROR and cleared on PREPARED; while set, PREPARING hides the row's prepare
     * overlay.
     */
    private boolean videoPlayError = false;

    /**
     * Both are in milliseconds and are reported in seconds: 42300 ms becomes 42.
     */
    long lastPlayDuration = 0;
    long lastVideoDuration = 0;

    /**
     * Checked in requestTvInfoDetail; if either permission is missing, the stored location is
     * cleared.
     */
    String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};


    /**
     * Sets no arguments, yet requestTvInfoDetail reads getArguments(), so the caller must attach a
     * bundle before data is requested.
     */
    public static VideoList2Fragment newInstance() {
        VideoList2Fragment fragment = new VideoList2Fragment();
        return fragment;
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_video_list2, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.video_list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mEmptyDataLayout = (RelativeLayout) view.findViewById(R.id.empty_data);
        return view;
    }

    /**
     * initRecyclerView uses mAdapter, which only obtainPresenter creates, and initPaginate needs
     * mRecyclerView, so this order must hold. A visible fragment with no loaded videos and no
     * earlier visibility call loads the first page; a visible fragment that has videos starts
     * playing row 0.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        mSwipeRefreshLayout.setOnRefreshListener(this);

        initVideoView();

        initRecyclerView();

        initPaginate();

        if (!hasVisibleCalled && getUserVisibleHint() && mPresenter.getCurrentVideoSize() == 0) {
            requestTvInfoDetail(true);
        } else if (getUserVisibleHint()) {
            autoPlayFirstVideo();
        }
    }

    /**
     * When shown with no videos, the model is reset with a fresh app component and the first page
     * is loaded; with videos, row 0 auto-plays once the list exists. When hidden, the player is
     * released.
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
     * The icon follows the player's mute state as read back after setMute, not the argument.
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
     * 简单封装了一下VideoView的初始化
     */
    protected void initVideoView() {
        // This single instance is reused for every row, and startPlay moves it between player
        // containers.
        mVideoView = new RoundVideoView(getActivity());
        mVideoView.setPlayViewBackgroundResource(R.drawable.bg_round_cardview);
        // 监听VideoView的各种状态
        mVideoView.setOnStateChangeListener(new VideoView.SimpleOnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int playState) {
                // On idle the player is detached from its row, and the row moves into mLastPos so
                // the report and resume can still find it.
                if (playState == VideoView.STATE_IDLE) {
                    // 监听VideoViewManager释放，重置状态
                    CommonUtils.removeViewFormParent(mVideoView);
                    mLastPos = mCurPos;
                    mCurPos = -1;
                } else if (playState == VideoView.STATE_PAUSED || playState == VideoView.STATE_PLAYBACK_COMPLETED) {
                    if (mCurPos != -1) {
                        mLastPos = mCurPos;
                    }
                }

                switch (playState) {
                    case VideoView.STATE_PLAYBACK_COMPLETED:
                        Timber.d("video## STATE_PLAYBACK_COMPLETED buried point duration: " + lastVideoDuration/1000);

                        // Reports the full duration captured on PLAYING, then zeroes it so one
                        // completion is reported once.
                        ArticleInfo completeArticle = mAdapter.getVideosList().get(mLastPos);
                        if (lastVideoDuration != 0) {
                            dataBuriedPoint(completeArticle, lastVideoDuration / 1000);
                            lastVideoDuration = 0;
                        }
                        break;
                    case VideoView.STATE_IDLE:
                        Timber.d("video## STATE_IDLE buried point duration: " + lastPlayDuration/1000);

                        // lastPlayDuration is filled by releaseVideoView before release; it is 0
                        // when the video was not playing, for example already paused and reported,
                        // and then nothing is sent.
                        ArticleInfo idleArticle = mAdapter.getVideosList().get(mLastPos);
                        if (lastPlayDuration != 0) {
                            dataBuriedPoint(idleArticle, lastPlayDuration / 1000);
                            lastPlayDuration = 0;
                        }

                        // Hides the mute button of the row that lost the player; a row scrolled
                        // off screen has no view, and the listener returns.
                        View idleItemView = mLinearLayoutManager.findViewByPosition(mLastPos);
                        if (idleItemView == null) return;
                        VideoRecyclerViewAdapter.VideoHolder idleHolder = (VideoRecyclerViewAdapter.VideoHolder) idleItemView.getTag();
                        idleHolder.mMute.setVisibility(View.GONE);
                        break;
                    case VideoView.STATE_PLAYING:
                        lastVideoDuration = mVideoView.getDuration(); //For exception playing duration
                        Timber.d("video## STATE_PLAYING buried point lastVideoDuration: " + lastVideoDuration/1000);
                        break;
                    case VideoView.STATE_PAUSED:
                        // Each pause sends its own report with the position reached, so pause,
                        // resume and pause again gives two reports.
                        lastPlayDuration = mVideoView.getCurrentPosition();
                        Timber.d("video## STATE_PAUSED buried point duration: " + lastPlayDuration/1000);

                        ArticleInfo pauseArticle = mAdapter.getVideosList().get(mLastPos);
                        dataBuriedPoint(pauseArticle, lastPlayDuration / 1000);
                        lastPlayDuration = 0;
                        break;
                    case VideoView.STATE_ERROR:
                        videoPlayError = true;
                        break;
                    case VideoView.STATE_PREPARING:
                        if (videoPlayError) {
                            if (prepareView != null) {
                                prepareView.setVisibility(View.GONE);
                            }
                        }
                        break;
                    case VideoView.STATE_PREPARED:
                        // Mutes auto-played videos and unmutes user-started ones, then shows the
                        // row's mute button; each prepare replaces its click listener so it
                        // toggles the current state.
                        videoPlayError = false;
                        View itemView = mLinearLayoutManager.findViewByPosition(mCurPos);
                        if (itemView == null) return;
                        VideoRecyclerViewAdapter.VideoHolder viewHolder = (VideoRecyclerViewAdapter.VideoHolder) itemView.getTag();
                        updateMuteStatus(viewHolder, !isUserPlay);
                        viewHolder.mMute.setVisibility(View.VISIBLE);

                        viewHolder.mMute.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                boolean isMuted = mVideoView.isMute();
                                updateMuteStatus(viewHolder, !isMuted);
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        });
        // Built once; startPlay later adds each row's own PrepareView to this controller.
        mController = new StandardVideoController(getActivity());
        mErrorView = new ErrorView(getActivity());
        mController.addControlComponent(mErrorView);
        mCompleteView = new CompleteView(getActivity());
        mController.addControlComponent(mCompleteView);
        mTitleView = new TitleView(getActivity());
        mController.addControlComponent(mTitleView);
        VodControlView vodControlView = new VodControlView(getActivity());
        //是否显示底部进度条。默认显示
        vodControlView.showBottomProgress(false);
        mController.addControlComponent(vodControlView);
        mController.addControlComponent(new GestureView(getActivity()));

        mController.setEnableOrientation(false);
        mVideoView.setVideoController(mController);
    }

    /**
     * Buried point: video play
     */
    private void dataBuriedPoint(ArticleInfo article, long vagPlayDuration) {
        // Left empty when there is no outWidget, so the module falls to "normal", as does any
        // attribute other than the three listed.
        String pageModule = "";
        if (article.getOutWidget() != null) {
            pageModule = article.getOutWidget().getAttribute();
        }

        BuriedPoint buriedPoint = GoingNewsApplication.getApplication().getBuriedPoint();
        buriedPoint.setContentType(article.getIntentActivity());
        buriedPoint.setEventType("5"); //5: video play
        if ("advertising".equals(pageModule) || "carousel".equals(pageModule) || "special".equals(pageModule)) {
            buriedPoint.setPageModule(pageModule);
        } else {
            buriedPoint.setPageModule("normal");
        }
        buriedPoint.setSources(article.getId());
        buriedPoint.setVagPlayDuration(vagPlayDuration);
        buriedPoint.setVagUrl(article.getVideoUrl());
        // The duration passed in is already in seconds.
        mPresenter.dataBuriedPoint(buriedPoint);
    }

    private void initRecyclerView() {
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // Clicks on child views of a row go to onItemChildClick, which starts that row's video.
        mAdapter.setOnItemChildClickListener(this);
        mRecyclerView.setAdapter(mAdapter);

        // Clicks on a whole item are passed on unchanged as an intent event.
        mAdapter.setOnVideoItemClickListener(new OnVideoItemClickListener() {
            @Override
            public void onVideoItemClick(Object object, int position) {
                CommonUtils.postIntentEvent(object);
            }
        });

        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                // Rows without a player container are ignored; a row that holds the shared player
                // releases it on detach, unless it is in fullscreen.
                FrameLayout frameLayout = view.findViewById(R.id.player_container);
                if (frameLayout == null) {
                    return;
                }
                View v = frameLayout.getChildAt(0);
                if (v != null && v == mVideoView && !mVideoView.isFullScreen()) {
                    releaseVideoView();
                }
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        //RecyclerView滑动停止后，查找播放器完全露出的Item，如果有就开始播放视频
                        autoPlayVideo(recyclerView);
                        break;
                    default:
                        break;
                }
            }

            // Scans the attached rows top to bottom and plays the first whose player container is
            // fully visible. A 400 px container with visible rect 0..400 qualifies, but 0..250
            // does not. Rows without a VideoHolder tag are skipped, and startPlay ignores the row
            // already playing.
            private void autoPlayVideo(RecyclerView recyclerView) {
                if (recyclerView == null) {
                    return;
                }
                for (int i = 0; i < recyclerView.getChildCount(); i++) {
                    View child = recyclerView.getChildAt(i);
                    if (child != null) {
                        VideoRecyclerViewAdapter.VideoHolder holder = (VideoRecyclerViewAdapter.VideoHolder) child.getTag();
                        if (holder == null) {
                            continue;
                        }

                        Rect rect = new Rect();
                        holder.mPlayerContainer.getLocalVisibleRect(rect);
                        int videoHeight = holder.mPlayerContainer.getHeight();
                        if (rect.top == 0 && rect.bottom == videoHeight) {
                            startPlay(holder.mPosition);
                            return;
                        }
                    }
                }
            }
        });
    }

    private void initPaginate() {
        // Unbinds an earlier Paginate so repeated calls don't attach a second set of callbacks to
        // the list.
        if (mPaginate != null) {
            mPaginate.unbind();
            mPaginate = null;
        }

        Paginate.Callbacks callbacks = new Paginate.Callbacks() {
            @Override
            public void onLoadMore() {
                if (!isLoadingMore) {
                    isLoadingMore = true;
                    requestTvInfoDetail(false);
                }
            }

            @Override
            public boolean isLoading() {
                return isLoadingMore;
            }

            @Override
            public boolean hasLoadedAllItems() {
                // Everything counts as loaded when there is no presenter or the loaded count
                // equals the reported total.
                return mPresenter == null || mPresenter.getCurrentVideoSize() == mPresenter.getTotalSize();
            }
        };
        // A threshold of 0 triggers loading only when the last item comes into view.
        mPaginate = Paginate.with(mRecyclerView, callbacks)
                .setLoadingTriggerThreshold(0)
                .build();
        mPaginate.setHasMoreDataToLoad(false);
    }

    @Override
    protected void requestTvInfoDetail(boolean pullToRefresh) {
        // Skips exactly one request after a pause and clears the flag.
        if (isCalledPause) {
            isCalledPause = false;
            return;
        }

        if (mPresenter == null)
            return;

        // If location services are off, or on but without permission, the location is cleared, so
        // the request goes out with none.
        if (!Tool.perms().isLocationServiceOn()) {
            GoingNewsApplication.getApplication().setLocation(null);

        } else { // isLocationServiceOn

            if (!Tool.perms().isGranted(permissions)) {
                GoingNewsApplication.getApplication().setLocation(null);
            }
        }

        // Nothing is requested unless the dashboard argument carries an intent extra with a body.
        // The URL is a fixed base with the extra's path appended, and the body's regional-limit
        // flag drives the location request.
        HeaderDashboard headerDashboard = (HeaderDashboard) getArguments().getSerializable("home_head_sub_dashboard_article");
        if (headerDashboard != null && headerDashboard.getIntentExtra() != null && headerDashboard.getIntentExtra().getBody() != null) {

            IntentExtra intentExtra = headerDashboard.getIntentExtra();
            String requestUrl = "https://api.example/api/" + intentExtra.getPath();

            IntentExtraBody body = intentExtra.getBody();
            mPresenter.requestVideoList(Message.obtain(this), pullToRefresh, requestUrl, body);

            requestLocationInfo(body.getIsRegionalLimits());
        }
    }

    @Override
    public VideoList2Presenter obtainPresenter() {
        // Builds the adapter over mVideos and hands it to the new presenter. When an old presenter
        // exists, its first-load flag, total size and last requested page carry over, so paging
        // continues where it stopped.
        mAdapter = new VideoRecyclerViewAdapter(getContext(), mVideos, this);
        VideoList2Presenter presenter = new VideoList2Presenter(ArtUtils.obtainAppComponentFromContext(GoingNewsApplication.getApplication()), mAdapter);

        if (mPresenter != null) {
            presenter.setIsFirst(mPresenter.getIsFirst());
            presenter.setTotalSize(mPresenter.getTotalSize());
            presenter.setLastReqPage(mPresenter.getLastReqPage());
        }

        return presenter;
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

    @Override
    public void handleMessage(@NonNull Message message) {
        Preconditions.checkNotNull(message);
        // what 0 marks a page load in progress and 1 marks it finished; other codes are ignored.
        switch (message.what) {
            case 0:
                isLoadingMore = true;
                break;
            case 1:
                isLoadingMore = false;
                break;
        }
    }

    /**
     * Auto-play starts muted, and mLastPos is cleared so resume does not reopen an old row. The
     * 100 ms delay gives the rebound rows time to lay out, because startPlay does nothing when row
     * 0 has no view yet.
     */
    public void autoPlayFirstVideo() {
        isUserPlay = false;
        mLastPos = -1;
        mAdapter.notifyDataSetChanged();
        mRecyclerView.postDelayed(() -> startPlay(0), 100);
    }

    /**
     * Does nothing on an empty list or when the row is already playing, and releases the current
     * row before switching. The title is set before the row lookup, so a row without a view
     * returns after the title change but before playback.
     */
    protected void startPlay(int position) {
        if (mVideos.size() == 0)
            return;

        if (mCurPos == position)
            return;
        if (mCurPos != -1) {
            releaseVideoView();
        }

        ArticleInfo article = mVideos.get(position);
        mTitleView.setTitle(article.getTitle());
        View itemView = mLinearLayoutManager.findViewByPosition(position);
        if (itemView == null) return;
        VideoRecyclerViewAdapter.VideoHolder viewHolder = (VideoRecyclerViewAdapter.VideoHolder) itemView.getTag();
        prepareView = viewHolder.mPrepareView;
        ImageView imageView = prepareView.findViewById(R.id.start_play);
        // With no URL the start button is hidden and the literal "error" is passed as the URL.
        if (TextUtils.isEmpty(article.getVideoUrl())) {
            if (imageView != null) {
                imageView.setVisibility(View.GONE);
            }
            mVideoView.setUrl("error");
        } else {
            if (imageView != null) {
                imageView.setVisibility(View.VISIBLE);
            }
            mVideoView.setUrl(article.getVideoUrl()); //设置视频地址
        }

        // The row's own PrepareView joins the controller, and the player is taken from its
        // previous parent before it goes in at index 0 of this row's container.
        mController.addControlComponent(viewHolder.mPrepareView, true);
        CommonUtils.removeViewFormParent(mVideoView);
        viewHolder.mPlayerContainer.addView(mVideoView, 0);
        //播放之前将VideoView添加到VideoViewManager以便在别的页面也能操作它
        VideoViewManager.instance().add(mVideoView, "video_list");
        mVideoView.start();
        // mCurPos is set only after start, so the early-return checks above still see the previous
        // row.
        mCurPos = position;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a visible fragment arms the skip-next-request flag.
        if (getUserVisibleHint()) {
            isCalledPause = true;
        }
        pause();
    }

    protected void pause() {
        releaseVideoView();
    }

    /**
     * Blocks repeated praise taps; cleared by onResume, updatePraiseIcon and doPraiseError.
     */
    private boolean isPraiseClicked = false;

    @Override
    public void onResume() {
        super.onResume();
        isPraiseClicked = false;
        if (getUserVisibleHint()) {
            isCalledPause = false;
        }
        // After a social action the list is reloaded instead of resuming playback.
        if (GoingNewsApplication.getApplication().isSocialAction()) {
            requestTvInfoDetail(true);

        } else {
            resume();
        }
    }

    protected void resume() {
        // -1 means nothing played before, so there is nothing to resume; otherwise the last row
        // restarts, but only while visible.
        if (mLastPos == -1)
            return;
        //恢复上次播放的位置
        if (getUserVisibleHint()) {
            startPlay(mLastPos);
        }
    }

    /**
     * 释放视频
     */
    public void releaseVideoView() {
        if (mVideoView != null && getActivity() != null) {
            // While playing, the position is read before release() so the idle report can use it.
            lastPlayDuration = mVideoView.isPlaying() ? mVideoView.getCurrentPosition() : 0;
            Timber.d("video## releaseVideoView lastPlayDuration: " + lastPlayDuration / 1000);

            mVideoView.release();
            //如果要释放的VideoView处于全屏状态，则退出
            if (mVideoView.isFullScreen()) {
                mVideoView.stopFullScreen();
            }
            // Playback leaves the activity in portrait whatever orientation fullscreen had
            // requested.
            if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            // Removes the entry startPlay registered under the same tag.
            VideoViewManager.instance().releaseByTag("video_list");
            mCurPos = -1;
        }
    }

    @Override
    public void onRefresh() {
        // A pull always loads, so the pause guard is cleared first.
        isCalledPause = false;
        requestTvInfoDetail(true);
    }

    @Override
    public void setData(@Nullable Object data) {
    }

    //=============================== 喜欢 收藏 分享==================================
    public static final int EVENT_BUS_PRAISE = 7000;
    /**
     * State values accepted by updatePraiseIcon.
     */
    public static final int PRAISE_CHECKED = 1;
    public static final int PRAISE_UNCHECKED = -1;


    @Override
    public void onItemChildClick(int position, int viewType, ViewGroup parent) {
        // Marks the play as user-started so PREPARED unmutes it.
        isUserPlay = true;

        startPlay(position);

        // When a different row starts, the previous row's mute button is hidden; with no previous
        // row, row 0 is used because auto-play starts there.
        if (mCurPos != mLastPos) { //点击的和上次播放的不一样
            View view = null;
            if(mLastPos == -1) {
                view = mLinearLayoutManager.findViewByPosition(0);
            } else {
                view = mLinearLayoutManager.findViewByPosition(mLastPos);
            }

            if (view != null) {
                VideoRecyclerViewAdapter.VideoHolder viewHolder = (VideoRecyclerViewAdapter.VideoHolder) view.getTag();
                viewHolder.mMute.setVisibility(View.GONE);
            }
        }
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = VIDEO_LIST_FRAGMENT_EVENT_TAG)
    public void onGetStickyEvent(MessageWrap eventData) {
        // Events meant for other instances are dropped by comparing hashCodes.
        if (eventData == null || this.hashCode() != (eventData.getHashCode()))
            return;

        if (eventData.getMessage() == EVENT_BUS_PRAISE) {
            // A second tap while one is pending is dropped.
            if (isPraiseClicked) {
                return;
            } else {
                isPraiseClicked = true; //should reset the flag
            }

            // Without a login the login screen opens and the flag stays set until onResume clears
            // it.
            if (!UserManager.getInstance().isLogin()) {
                ActivityUtils.showLoginActivity(getActivity());
            } else {
                if (eventData.getParam() instanceof PraiseEventData) {

                    PraiseEventData praiseEventData = (PraiseEventData) eventData.getParam();
                    // The content type is always sent as "article".
                    praiseEventData.setContentType("article");
                    mPresenter.doPraiseEvent(Message.obtain(this), praiseEventData);
                }
            }
        }
    }

    /**
     * allocate is the adapter position of the row. The count shown in its text view is parsed as
     * an integer and moved by one: "12" with PRAISE_CHECKED becomes handleSocialNum(13). A row
     * with no view changes nothing on screen, but the flag is still reset.
     */
    public void updatePraiseIcon(int allocate, int state) {
        isPraiseClicked = false; //should reset the flag
        View view = mRecyclerView.getLayoutManager().findViewByPosition(allocate);
        if (view != null) {
            CheckBox checkBox = view.findViewById(R.id.praise_iv);
            TextView textView = view.findViewById(R.id.fav_num_text);
            if (checkBox != null) {
                int fav_num = Integer.valueOf(textView.getText().toString());
                if (state == PRAISE_CHECKED) {
                    checkBox.setChecked(true);
                    checkBox.setBackground(getResources().getDrawable(R.mipmap.fav_checked));
                    textView.setText(CommonUtils.handleSocialNum(fav_num + 1));

                } else {
                    checkBox.setChecked(false);
                    checkBox.setBackground(getResources().getDrawable(R.mipmap.fav_normal));
                    textView.setText(CommonUtils.handleSocialNum(fav_num - 1));
                }
            }
        }
    }

    /**
     * Re-enables praise taps after a failed request.
     */
    public void doPraiseError() {
        isPraiseClicked = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Going invisible while attached releases the player once and clears isAttached before the
        // base class handles the hint.
        if (!isVisibleToUser && isAttached) {
            isAttached = false;
            releaseVideoView();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onGetLocation() {
        // A location arriving while the fragment is not visible triggers no reload.
        if (isVisible()) {
            requestTvInfoDetail(true);
        }
    }

    /**
     * Shows the empty-data layout when the result is empty and hides it otherwise.
     */
    public void onEmptyData(boolean isEmpty){
        if (isEmpty){
            mEmptyDataLayout.setVisibility(View.VISIBLE);
        } else {
            mEmptyDataLayout.setVisibility(View.GONE);
        }
    }
}
