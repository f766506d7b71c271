/*
 * Shows a pull-to-refresh, paginated vertical list of video articles and plays one video inline at
 * a time, using a single RoundVideoView that is moved into whichever item's player container is
 * playing. requestArticleList builds the request from the HeaderDashboard intent extra and hands
 * it to the presenter, which was given the adapter over mVideos. startPlay attaches and starts the
 * player, scroll-idle auto-plays the first fully visible item, and releaseVideoView stops it.
 * mCurPos and mLastPos track the current and previous positions across these calls. The player's
 * state listener reports watch durations through dataBuriedPoint. initVideoView must run, as
 * onResume does, before startPlay or releaseVideoView touch mVideoView.
 */
package com.renvotec.goingnews.mvp.ui.activity.fixedpage;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.renvotec.goingnews.GoingNewsApplication;
import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.login.UserManager;
import com.renvotec.goingnews.app.utils.ActivityUtils;
import com.renvotec.goingnews.app.utils.CommonUtils;
import com.renvotec.goingnews.app.utils.ThemeUtil;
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

public class VideoListActivity extends BaseLocationCheckActivity<VideoListPresenter> implements IView,
        SwipeRefreshLayout.OnRefreshListener, OnItemChildClickListener{

    /**
     * Event-bus tag; onGetStickyEvent receives only events posted with this tag.
     */
    public static final String VIDEO_LIST_ACTIVITY_EVENT_TAG = "video_list_activity_event_tag";

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.video_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.toolbar)
    Toolbar mToobar;
    @BindView(R.id.head_title)
    TextView title;

    /**
     * Set by the Paginate onLoadMore callback and by handleMessage what 0, cleared by what 1; it
     * stops a second load-more request while one is running.
     */
    private boolean isLoadingMore;
    private Paginate mPaginate;

    /**
     * The same list instance is handed to the adapter in obtainPresenter, so adapter positions
     * index this list in startPlay.
     */
    private List<ArticleInfo> mVideos = new ArrayList<>();

    protected VideoRecyclerViewAdapter mAdapter;
    protected LinearLayoutManager mLinearLayoutManager;

    /**
     * The one player shared by all rows; onResume replaces it with a new instance each time.
     */
    protected RoundVideoView mVideoView;
    protected StandardVideoController mController;
    protected ErrorView mErrorView;
    protected CompleteView mCompleteView;
    protected TitleView mTitleView;

    /**
     * Adapter position the player is attached to, or -1 when none. mLastPos keeps the previous one
     * so onResume can restart it. For example, if position 3 is playing and the player goes idle,
     * mLastPos becomes 3 and mCurPos becomes -1.
     */
    protected int mCurPos = -1;
    protected int mLastPos = mCurPos;
    /**
     * True after a tap starts playback and false for auto-play; at STATE_PREPARED it decides the
     * mute state.
     */
    private boolean isUserPlay = false;
    /**
     * Set on STATE_ERROR and cleared at STATE_PREPARED; while set, the next STATE_PREPARING hides
     * the item's prepare view.
     */
    private boolean videoPlayError = false;

    /**
     * Playback position captured on pause or release, and the total length captured on
     * STATE_PLAYING; both are divided by 1000 when reported and reset to 0 afterwards.
     */
    long lastPlayDuration = 0L;
    long lastVideoDuration = 0L;

    /**
     * Prepare view of the item last passed to startPlay past its view lookup.
     */
    private PrepareView prepareView;

    /**
     * Article of the current attachment, used by the duration reports; the IDLE report fired by a
     * release inside startPlay still sees the previous article because this is assigned last.
     */
    private ArticleInfo mPlayingInfo;

    /**
     * Blocks further praise requests until updatePraiseIcon, doPraiseError or onResume clears it.
     */
    private boolean isPraiseClicked = false;

    /**
     * Applies the status bar and theme before the layout id is returned, so the layout is built
     * with the current theme.
     */
    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        ThemeUtil.transportStatus(this);
        setTheme();
        return R.layout.activity_video_list;
    }

    /**
     * attachBar must run before enableHome, because enableHome dereferences getSupportActionBar()
     * without a null check. initRecyclerView uses mAdapter, which obtainPresenter creates.
     */
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        attachBar(mToobar);
        enableHome(true);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        initRecyclerView();
        initPaginate();
    }

    /**
     * Requires setSupportActionBar to have run, as attachBar does.
     */
    protected void enableHome(boolean enable) {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(enable);
        actionBar.setDisplayHomeAsUpEnabled(enable);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Puts the dashboard title into the custom head_title view when the extra has a non-empty
     * title. It then installs the toolbar, hides the default title so only head_title shows, and
     * swaps in the ic_back up icon.
     */
    public void attachBar(Toolbar toolbar) {
        if (title != null) {
            Intent intent = getIntent();
            if (null != intent) {
                HeaderDashboard headerDashboard = (HeaderDashboard) intent.getSerializableExtra("intent_home_head_sub_dashboard_article");
                if (headerDashboard != null && !TextUtils.isEmpty(headerDashboard.getTitle())) {
                    title.setText(headerDashboard.getTitle());
                }
            }
        }

        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }

        enableHome(true);
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getTheme();
        theme.resolveAttribute(R.attr.themeTextColorPrimary, typedValue, true);

        Drawable drawable = getResources().getDrawable(R.drawable.ic_back);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
    }

    /**
     * Turns on light status-bar mode only when ThemeUtil.isSimpleWhile() is true, then applies the
     * current theme.
     */
    protected void setTheme() {
        if (ThemeUtil.isSimpleWhile()) {
            Tool.barTool().setLightStatusBar(this, true);
        }
        setTheme(ThemeUtil.getCurrentTheme());
    }

    /**
     * Clears the praise guard, which a login redirect from onGetStickyEvent leaves set. It then
     * builds a fresh player, reloads the list and restarts the position recorded in mLastPos, if
     * any.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isPraiseClicked = false;
        initVideoView();
        requestArticleList(true);
        if (mLastPos == -1) return;
        startPlay(mLastPos);
    }

    /**
     * Called by the location-check base class; it reloads the list from the first page.
     */
    @Override
    public void onGetLocation() {
        requestArticleList(true);
    }

    /**
     * Releasing here captures the playback position and detaches the player before the activity
     * leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        releaseVideoView();
    }

    /**
     * Sets mute, then reads it back from the player to pick the icon, so the icon follows the
     * player's actual state.
     */
    private void updateMuteStatus(VideoRecyclerViewAdapter.VideoHolder viewHolder, boolean isMute) {
        mVideoView.setMute(isMute);
        if (mVideoView.isMute()) {
            viewHolder.mMute.setImageResource(R.drawable.ic_video_mute);
        } else {
            viewHolder.mMute.setImageResource(R.drawable.ic_video_un_mute);
        }
    }

    protected void initVideoView() {
        mVideoView = new RoundVideoView(this);
        mVideoView.setPlayViewBackgroundResource(R.drawable.bg_round_cardview);
        mVideoView.setOnStateChangeListener(new VideoView.SimpleOnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int playState) {
                // IDLE, which follows a release, pulls the player out of its row and shifts
                // mCurPos into mLastPos. PAUSED and COMPLETED record mLastPos only when no
                // position is stored yet.
                if (playState == VideoView.STATE_IDLE) {
                    CommonUtils.removeViewFormParent(mVideoView);
                    mLastPos = mCurPos;
                    mCurPos = -1;
                } else if ((playState == VideoView.STATE_PAUSED || playState == VideoView.STATE_PLAYBACK_COMPLETED)
                        && mLastPos == -1) {
                    mLastPos = mCurPos;
                }
                switch (playState) {
                    // Reports the position that releaseVideoView captured just before release, and
                    // skips the report when it is 0.
                    case VideoView.STATE_IDLE:
                        Timber.d("video## STATE_IDLE buried point duration: " + lastPlayDuration / 1000);
                        ArticleInfo  articleInfo = mPlayingInfo;
                        if (lastPlayDuration != 0) {
                            dataBuriedPoint(articleInfo, lastPlayDuration / 1000);
                            lastPlayDuration = 0;
                        }
                        break;
                    // After a failed attempt, hides the prepare view of the item being started.
                    case VideoView.STATE_PREPARING:
                        if (videoPlayError && prepareView != null) {
                            prepareView.setVisibility(View.GONE);
                        }
                        break;
                    case VideoView.STATE_PREPARED:
                        videoPlayError = false;
                        // If the playing row has scrolled out of layout, no mute button is set up.
                        View itemView = mLinearLayoutManager.findViewByPosition(mCurPos);
                        if (itemView == null) {
                            return;
                        }
                        VideoRecyclerViewAdapter.VideoHolder holder = (VideoRecyclerViewAdapter.VideoHolder) itemView.getTag();
                        // Muted unless the user started playback
                        updateMuteStatus(holder, !isUserPlay);
                        holder.mMute.setVisibility(View.VISIBLE);
                        holder.mMute.setOnClickListener(v -> updateMuteStatus(holder, !mVideoView.isMute()));
                        break;
                    case VideoView.STATE_PLAYING:
                        // Total length is kept so that STATE_PLAYBACK_COMPLETED can report a full
                        // watch.
                        lastVideoDuration = mVideoView.getDuration();
                        Timber.d("video## STATE_PLAYING buried point lastVideoDuration: " + lastVideoDuration / 1000);
                        break;
                    case VideoView.STATE_PAUSED:
                        // Every pause reports the current position at once.
                        lastPlayDuration = mVideoView.getCurrentPosition();
                        Timber.d("video## STATE_PAUSED buried point duration: " + lastPlayDuration / 1000);
                        ArticleInfo  articleInfo2 = mPlayingInfo;
                        dataBuriedPoint(articleInfo2, lastPlayDuration / 1000);
                        lastPlayDuration = 0;
                        break;
                    case VideoView.STATE_PLAYBACK_COMPLETED:
                        Timber.d("video## STATE_PLAYBACK_COMPLETED buried point duration: " + lastVideoDuration / 1000);
                        ArticleInfo info = mPlayingInfo;
                        // Reports at most once per playback, because the length is zeroed after
                        // use and only set again by STATE_PLAYING.
                        if (lastVideoDuration != 0) {
                            dataBuriedPoint(info, lastVideoDuration / 1000);
                            lastVideoDuration = 0;
                        }
                        break;
                    case VideoView.STATE_ERROR:
                        videoPlayError = true;
                        break;
                }
            }
        });
        mController = new StandardVideoController(this);
        mErrorView = new ErrorView(this);
        mController.addControlComponent(mErrorView);
        //加载完成时的界面
        mCompleteView = new CompleteView(this);
        mController.addControlComponent(mCompleteView);
        mTitleView = new TitleView(this);
        mController.addControlComponent(mTitleView);
        //底部操作控制条
        VodControlView vodControlView = new VodControlView(this);
        vodControlView.showBottomProgress(false);// not show bottom progress bar
        mController.addControlComponent(vodControlView);
        mController.addControlComponent(new GestureView(this));
        // Turns off the controller's orientation handling; releaseVideoView forces portrait
        // itself.
        mController.setEnableOrientation(false);
        mVideoView.setVideoController(mController);
    }

    /**
     * Fills the application-wide BuriedPoint object, mutated on every call, with event type "5"
     * and this article's id, video URL and duration, then sends it through the presenter. The page
     * module follows the outWidget attribute: "carousel" gives "carousel", and a missing widget or
     * any other attribute gives "normal".
     */
    private void dataBuriedPoint(ArticleInfo articleInfo, long duration) {
        String localPageName = "";
        if (articleInfo.getOutWidget() != null) {
            localPageName = articleInfo.getOutWidget().getAttribute();
        }

        BuriedPoint buriedPoint = GoingNewsApplication.getApplication().getBuriedPoint();
        buriedPoint.setContentType(articleInfo.getIntentActivity());
        buriedPoint.setEventType("5");
        if ("advertising".equals(localPageName)) {
            buriedPoint.setPageModule("advertising");
        } else if ("carousel".equals(localPageName)) {
            buriedPoint.setPageModule("carousel");
        } else if ("special".equals(localPageName)) {
            buriedPoint.setPageModule("special");
        } else {
            buriedPoint.setPageModule("normal");
        }
        buriedPoint.setSources(articleInfo.getId());
        buriedPoint.setVagPlayDuration(duration);
        buriedPoint.setVagUrl(articleInfo.getVideoUrl());

        mPresenter.dataBuriedPoint(buriedPoint);
    }

    /**
     * Sets up the vertical list and its adapter listeners. It also adds a detach listener that
     * releases the player when its row leaves the window, except in full screen, and a scroll
     * listener that auto-plays when scrolling stops.
     */
    private void initRecyclerView() {
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mAdapter.setOnItemChildClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnVideoItemClickListener(new OnVideoItemClickListener() {
            @Override
            public void onVideoItemClick(Object item, int position) {
                CommonUtils.postIntentEvent(item);
            }
        });
        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                FrameLayout frameLayout = view.findViewById(R.id.player_container);
                if (frameLayout == null)
                    return;
                View v = frameLayout.getChildAt(0);
                // startPlay inserts the player as child 0 of player_container, which is why only
                // that child is checked.
                if (v != null && v == mVideoView && !mVideoView.isFullScreen()) {
                    releaseVideoView();
                }
            }
        });
        //滑动自动播放
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    autoPlayVideo(recyclerView);
                }
            }

            // Walks the attached rows in layout order and plays the first one whose player
            // container is fully visible. For example, with a container height of 400, a visible
            // rect of 0..400 plays it, while 120..400 (clipped at the top) is skipped. Rows
            // without a holder tag are skipped.
            private void autoPlayVideo(RecyclerView view) {
                if (view == null)
                    return;

                int childCount = view.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childView  = view.getChildAt(i);
                    if (childView == null) {
                        continue;
                    }
                    VideoRecyclerViewAdapter.VideoHolder viewHolder = (VideoRecyclerViewAdapter.VideoHolder) (childView.getTag());
                    if (viewHolder == null) {
                        continue;
                    }
                    Rect currentRect = new Rect();
                    viewHolder.mPlayerContainer.getLocalVisibleRect(currentRect);
                    int videoHeight = viewHolder.mPlayerContainer.getHeight();
                    if (currentRect.top == 0 && currentRect.bottom == videoHeight) {
                        // startPlay ignores this call when the position is already playing.
                        startPlay(viewHolder.mPosition);
                        return;
                    }
                }
            }
        });
    }

    /**
     * Built only once. A trigger threshold of 0 asks for more only when the last item is reached.
     */
    private void initPaginate() {
        if (mPaginate == null) {
            Paginate.Callbacks callbacks = new Paginate.Callbacks() {
                @Override
                public void onLoadMore() {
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
                    // With no presenter, paging reports everything as loaded and stops.
                    return mPresenter == null || mPresenter.getCurrentVideoSize() == mPresenter.getTotalSize();
                }
            };

            mPaginate = Paginate.with(mRecyclerView, callbacks)
                    .setLoadingTriggerThreshold(0)
                    .build();
            mPaginate.setHasMoreDataToLoad(false);
        }
    }

    @Override
    protected void requestArticleList(boolean isRealFresh) {
        super.requestArticleList(isRealFresh);
        Intent intent = getIntent();
        if (null != intent) {
            HeaderDashboard headerDashboard = (HeaderDashboard) intent.getSerializableExtra("intent_home_head_sub_dashboard_article");
            if (null != headerDashboard) {
                IntentExtra intentExtra = headerDashboard.getIntentExtra();
                String url = "https://news-api.example/api/" + intentExtra.getPath();
                IntentExtraBody intentExtraBody = intentExtra.getBody();
                mPresenter.requestVideoList(Message.obtain(this), isRealFresh, url, intentExtraBody);
            }
        }
    }

    /**
     * Creates the adapter over mVideos before the presenter, so the presenter and this activity
     * share the same list through it.
     */
    @Override
    public VideoListPresenter obtainPresenter() {
        mAdapter = new VideoRecyclerViewAdapter(this, mVideos, this);
        return new VideoListPresenter(ArtUtils.obtainAppComponentFromContext(this), mAdapter);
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
    public void showMessage(@NonNull String message) {
        Preconditions.checkNotNull(message);
        ArtUtils.snackbarText(message);
    }

    /**
     * what 0 and what 1 mark a load-more request as started or finished for the Paginate
     * callbacks; other codes are ignored.
     */
    @Override
    public void handleMessage(@NonNull Message message) {
        Preconditions.checkNotNull(message);
        switch (message.what) {
            case 0: // load more started
                isLoadingMore = true;
                break;
            case 1: // load more finished
                isLoadingMore = false;
                break;
        }
    }

    /**
     * A tap plays the item with sound and hides the mute button of the previously playing row.
     * When no previous position is recorded, it falls back to row 0, the row autoPlayFirstVideo
     * starts.
     */
    public void onItemChildClick(int position, int childPosition, ViewGroup viewGroup){
        isUserPlay = true;
        startPlay(position);
        if (mCurPos != mLastPos) {
            View view;
            if (mLastPos == -1) {
                view = mLinearLayoutManager.findViewByPosition(0);
            } else {
                view = mLinearLayoutManager.findViewByPosition(mLastPos);
            }
            if (view != null) {
                VideoRecyclerViewAdapter.VideoHolder lastHolder = (VideoRecyclerViewAdapter.VideoHolder) view.getTag();
                lastHolder.mMute.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Switches to muted auto-play and forgets the last position. The 100 ms delay lets the rebound
     * rows lay out before startPlay looks up row 0's view.
     */
    public void autoPlayFirstVideo() {
        isUserPlay = false;
        mLastPos = -1;
        mAdapter.notifyDataSetChanged();
        mRecyclerView.postDelayed(() -> startPlay(0), 100);
    }

    /**
     * Does nothing for an empty list or a position that is already playing, and releases any
     * current video first. If the row isn't laid out yet, it returns after setting the URL without
     * attaching the player. An empty video URL is replaced by "error" and the start icon is
     * hidden.
     */
    public void startPlay(int position) {
        if (mVideos.size() == 0) {
            return;
        }

        if (mCurPos == position) return;

        if (mCurPos != -1) {
            releaseVideoView();
        }

        ArticleInfo articleInfo = mVideos.get(position);
        mVideoView.setUrl(articleInfo.getVideoUrl());
        mTitleView.setTitle(articleInfo.getTitle());

        View itemView = mLinearLayoutManager.findViewByPosition(position);
        if (itemView == null) {
            return;
        }
        VideoRecyclerViewAdapter.VideoHolder viewHolder = (VideoRecyclerViewAdapter.VideoHolder) itemView.getTag();
        prepareView = viewHolder.mPrepareView;
        ImageView imageView = prepareView.findViewById(R.id.start_play);
        if (TextUtils.isEmpty(articleInfo.getVideoUrl())) {
            if (imageView != null) {
                imageView.setVisibility(View.GONE);
            }
            mVideoView.setUrl("error");
        } else {
            if (imageView != null) {
                imageView.setVisibility(View.VISIBLE);
            }
            mVideoView.setUrl(articleInfo.getVideoUrl());
        }
        // Hands this row's prepare view to the controller so the cover and start button belong to
        // the current item.
        mController.addControlComponent(viewHolder.mPrepareView, true);

        // The player must leave its old row before being added here, because a view can have only
        // one parent.
        CommonUtils.removeViewFormParent(mVideoView);
        viewHolder.mPlayerContainer.addView(mVideoView, 0);
        // Registered under "video_list" so that releaseVideoView can release it by the same tag.
        VideoViewManager.instance().add(mVideoView, "video_list");
        mVideoView.start();
        mCurPos = position;
        mPlayingInfo = articleInfo;
    }

    /**
     * 释放之前播放的视频
     */
    private void releaseVideoView() {
        // The position is read before release so that the IDLE callback triggered by release can
        // report it.
        lastPlayDuration = mVideoView.getCurrentPosition();
        mVideoView.release();
        if (mVideoView.isFullScreen()) {
            mVideoView.stopFullScreen();
        }
        // Playback may have rotated the screen; the list always returns to portrait.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        VideoViewManager.instance().releaseByTag("video_list");
        // Resetting this means the next startPlay won't release again.
        mCurPos = -1;
    }

    @Override
    public void onRefresh() {
        requestArticleList(true);
    }

    /**
     * Only events whose hash code matches this instance are handled; message 7000 is a praise tap.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = VIDEO_LIST_ACTIVITY_EVENT_TAG)
    public void onGetStickyEvent(MessageWrap messageWrap) {
        if (messageWrap == null) return;
        if (this.hashCode() != messageWrap.getHashCode()) return;
        switch (messageWrap.getMessage()) {
            case 7000: // praise
                if (isPraiseClicked) return;
                // Set before the login check, so a redirect to login leaves it set until onResume
                // clears it.
                isPraiseClicked = true;
                if (!UserManager.getInstance().isLogin()) {
                    ActivityUtils.showLoginActivity(this);
                    return;
                }
                if (!(messageWrap.getParam() instanceof PraiseEventData)) return;
                PraiseEventData data = (PraiseEventData) messageWrap.getParam();
                data.setContentType("article");
                mPresenter.doPraiseEvent(Message.obtain(this), data);
                break;
        }
    }

    /**
     * Flips the row's praise checkbox and adjusts the shown count: favAction 1 checks it and adds
     * one, and any other value unchecks it and subtracts one. For example, "12" becomes 13 before
     * formatting. The count text is parsed as a plain integer.
     */
    public void updatePraiseIcon(int position, int favAction) {
        isPraiseClicked = false;
        View view = mRecyclerView.getLayoutManager().findViewByPosition(position);
        if (view != null) {
            CheckBox praiseCV = view.findViewById(R.id.praise_iv);
            TextView numTV = view.findViewById(R.id.fav_num_text);
            if (praiseCV != null) {
                int num = Integer.valueOf(numTV.getText().toString());
                if (favAction == 1) {
                    praiseCV.setChecked(true);
                    praiseCV.setBackground(getResources().getDrawable(R.mipmap.fav_checked));
                    num = num + 1;
                } else {
                    praiseCV.setChecked(false);
                    praiseCV.setBackground(getResources().getDrawable(R.mipmap.fav_normal));
                    num = num - 1;
                }
                numTV.setText(CommonUtils.handleSocialNum(num));
            }
        }
    }

    /**
     * Releases the praise guard so the user can retry.
     */
    public void doPraiseError() {
        isPraiseClicked = false;
    }
}
