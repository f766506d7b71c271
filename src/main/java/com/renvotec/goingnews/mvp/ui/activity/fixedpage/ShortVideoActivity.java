/*
 * Creates one VideoView and controller once and moves them between rows. When a scroll settles,
 * startPlay releases the player, detaches it from its old row, points it at the settled row's
 * video and adds it to that row's container. The first page is requested in initData and later
 * pages from loadMoreIfNeeded. addData appends rows, and play starts row 0 after a refresh.
 * isLoadingMore, isPraiseClicked and isCollectClicked each block a second request of their kind
 * until a callback clears them. The player is paused and resumed with the activity and released
 * when it is destroyed.
 */
package com.renvotec.goingnews.mvp.ui.activity.fixedpage;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.login.UserManager;
import com.renvotec.goingnews.app.utils.ActivityUtils;
import com.renvotec.goingnews.app.utils.CommonUtils;
import com.renvotec.goingnews.app.utils.ThemeUtil;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.model.entity.event.CollectEventData;
import com.renvotec.goingnews.mvp.model.entity.event.MessageWrap;
import com.renvotec.goingnews.mvp.model.entity.event.PraiseEventData;
import com.renvotec.goingnews.mvp.model.entity.mainframe.IntentExtraBody;
import com.renvotec.goingnews.mvp.presenter.ShortVideoPresenter;
import com.renvotec.goingnews.mvp.ui.adapter.LargeVideoRecyclerViewAdapter;
import com.renvotec.goingnews.mvp.ui.widget.plugs.entity.HeaderDashboard;
import com.kobais.common.Tool;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.base.BaseActivity;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.utils.Preconditions;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

import xyz.doikki.videocontroller.StandardVideoController;
import xyz.doikki.videocontroller.component.CompleteView;
import xyz.doikki.videocontroller.component.ErrorView;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * Short-video player: the videos of the dashboard in the "intent_home_head_sub_dashboard_article"
 * extra, one full page each, paged vertically. The page that settles plays in the one shared
 * VideoView; the next page of videos loads when the last but one is reached. Rows praise through
 * the event their adapter posts; the collect button acts on the video playing.
 */
public class ShortVideoActivity extends BaseActivity<ShortVideoPresenter> implements IView {
    /**
     * The message code a praise event must carry. Events under the same tag with other codes are
     * ignored.
     */
    private static final int EVENT_BUS_PRAISE = 7000;

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private LargeVideoRecyclerViewAdapter mAdapter;
    /**
     * Handed to the adapter at creation. startPlay and the praise and collect paths read rows from
     * it by position.
     */
    private final List<ArticleInfo> mVideos = new ArrayList<>();
    /**
     * The one player shared by all rows. Only the row at mCurPos holds it.
     */
    private VideoView mVideoView;
    private StandardVideoController mController;
    private View mLoading;
    private ImageView mCollect;
    /**
     * The request body from the launch extra. It is null when the extra or its intent data is
     * missing, and then no videos are ever requested.
     */
    private IntentExtraBody mBody;

    /**
     * -1 while no page holds the player.
     */
    private int mCurPos = -1;
    /**
     * Set when a next-page request is sent and by message 0, and cleared by message 1.
     */
    private boolean isLoadingMore;
    /**
     * Blocks further praise requests until updatePraiseIcon or doPraiseError runs.
     */
    private boolean isPraiseClicked;
    /**
     * Blocks further collect requests until updateCollectIcon or doCollectError runs.
     */
    private boolean isCollectClicked;

    @Override
    public int initView(Bundle savedInstanceState) {
        ThemeUtil.transportStatus(this);
        setTheme();
        return R.layout.activity_short_video;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // getSerializableExtra gives null when the extra is absent. The check below and attachBar
        // both accept that.
        HeaderDashboard headerDashboard = (HeaderDashboard) getIntent().getSerializableExtra("intent_home_head_sub_dashboard_article");
        if (headerDashboard != null && headerDashboard.getIntentExtra() != null) {
            mBody = headerDashboard.getIntentExtra().getBody();
        }
        attachBar(findViewById(R.id.toolbar), headerDashboard);
        mLoading = findViewById(R.id.short_video_loading);
        mCollect = findViewById(R.id.short_video_collect);
        // Routes taps on the collect button to onClick below.
        setOnClickListener(mCollect);

        mVideoView = new VideoView(this);
        // Looping keeps a short video replaying for as long as its page stays in view.
        mVideoView.setLooping(true);
        mController = new StandardVideoController(this);
        // The error and completion views are added once and stay with the controller across rows.
        // Each row's prepare view is added later, in startPlay.
        mController.addControlComponent(new ErrorView(this), new CompleteView(this));
        mVideoView.setVideoController(mController);

        mRecyclerView = findViewById(R.id.short_video_list);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new LargeVideoRecyclerViewAdapter(mVideos);
        mRecyclerView.setAdapter(mAdapter);
        // The snap helper stops each fling on a single whole row, which gives page-by-page paging
        // in a vertical list.
        new PagerSnapHelper().attachToRecyclerView(mRecyclerView);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // After a snap, the settled row is the one fully visible. If no row is fully
                    // visible this returns -1, which startPlay ignores.
                    int position = mLayoutManager.findFirstCompletelyVisibleItemPosition();
                    startPlay(position);
                    loadMoreIfNeeded(position);
                }
            }
        });

        // true asks for the first page as a refresh.
        requestVideos(true);
    }

    /**
     * Without a request body from the extra nothing is loaded.
     */
    private void requestVideos(boolean refresh) {
        if (mBody != null) {
            mPresenter.requestShortVideoPinterestByAppointId(Message.obtain(this), refresh, mBody);
        }
    }

    private void loadMoreIfNeeded(int position) {
        // Fires when the settled row is one of the last two, for example position 8 or 9 out of 10
        // videos, and only while the presenter reports fewer articles loaded than its total.
        if (!isLoadingMore && position >= mVideos.size() - 2
                && mPresenter.getCurrentArticleSize() < mPresenter.getTotalSize()) {
            // Set before the request so that further scroll stops cannot queue another one while
            // it runs.
            isLoadingMore = true;
            requestVideos(false);
        }
    }

    public void addData(List<ArticleInfo> videos) {
        mAdapter.addData(videos);
    }

    /**
     * Called after a refresh; the rows are laid out on the next pass, so playing waits for it.
     */
    public void play() {
        mRecyclerView.post(() -> startPlay(0));
    }

    private void startPlay(int position) {
        // Skips invalid positions and the row already playing, so settling again on the same page
        // does not restart its video.
        if (position < 0 || position >= mVideos.size() || position == mCurPos) {
            return;
        }
        View itemView = mLayoutManager.findViewByPosition(position);
        // A row that is not laid out yet has no view, so nothing plays until the next settle or
        // post.
        if (itemView == null) {
            return;
        }
        // The adapter keeps each row's holder as its view tag.
        LargeVideoRecyclerViewAdapter.VideoHolder holder = (LargeVideoRecyclerViewAdapter.VideoHolder) itemView.getTag();
        // The player is released and detached first, so the old video stops and leaves its old row
        // before the player joins the new one.
        mVideoView.release();
        CommonUtils.removeViewFormParent(mVideoView);
        ArticleInfo video = mVideos.get(position);
        mVideoView.setUrl(video.getVideoUrl());
        mController.addControlComponent(holder.mPrepareView, true);
        // Index 0 puts the player beneath the container's other children in drawing order.
        holder.mPlayerContainer.addView(mVideoView, 0);
        mVideoView.start();
        // mCurPos is recorded only after playback starts. The collect button then shows this
        // video's state.
        mCurPos = position;
        updateCollectView(video);
    }

    /**
     * Handles praise taps from any row, not just the one playing. A user who is not logged in is
     * sent to login, and no request goes out.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "video_list_fragment_event_tag")
    public void onGetPraiseEvent(MessageWrap messageWrap) {
        // The row adapter posts a praise tap under this tag, with the row position in the data.
        if (messageWrap == null || messageWrap.getMessage() != EVENT_BUS_PRAISE
                || !(messageWrap.getParam() instanceof PraiseEventData) || isPraiseClicked) {
            return;
        }
        if (!UserManager.getInstance().isLogin()) {
            ActivityUtils.showLoginActivity(this);
            return;
        }
        // Cleared by updatePraiseIcon or doPraiseError. If neither is called, later praise taps
        // stay ignored.
        isPraiseClicked = true;
        mPresenter.doPraiseEvent(Message.obtain(this), (PraiseEventData) messageWrap.getParam());
    }

    /**
     * praise 1 means liked, and any other value is stored as 0. An out-of-range position only
     * clears the guard.
     */
    public void updatePraiseIcon(int praise, int position) {
        isPraiseClicked = false;
        if (position >= 0 && position < mVideos.size()) {
            mVideos.get(position).setIsLike(praise == 1 ? 1 : 0);
            // A payload rebinds the same row, so the player inside it stays.
            mAdapter.notifyItemChanged(position, "praise");
        }
    }

    public void doPraiseError() {
        isPraiseClicked = false;
    }

    @Override
    public void onClick(View v) {
        // Ignored before any video has played and while a collect request is already running.
        if (v.getId() != R.id.short_video_collect || mCurPos < 0 || isCollectClicked) {
            return;
        }
        if (!UserManager.getInstance().isLogin()) {
            ActivityUtils.showLoginActivity(this);
            return;
        }
        isCollectClicked = true;
        ArticleInfo video = mVideos.get(mCurPos);
        CollectEventData collectEventData = new CollectEventData();
        collectEventData.setContentType("article");
        collectEventData.setSourcesId(video.getId());
        // Collected videos are removed (-1), others added (1).
        collectEventData.setCollect(video.getIsCollect() == 1 ? -1 : 1);
        // updateCollectIcon gets this position back and redraws the button only if that row is
        // still playing, so a reply that arrives after a swipe cannot mark the wrong video.
        collectEventData.setPosition(mCurPos);
        mPresenter.doCollectEvent(Message.obtain(this), collectEventData);
    }

    /**
     * collect 1 means collected, and any other value is stored as 0. If the user has swiped on,
     * only the row's data changes and the button keeps showing the current video.
     */
    public void updateCollectIcon(int collect, int position) {
        isCollectClicked = false;
        if (position >= 0 && position < mVideos.size()) {
            mVideos.get(position).setIsCollect(collect == 1 ? 1 : 0);
            if (position == mCurPos) {
                updateCollectView(mVideos.get(position));
            }
        }
    }

    public void doCollectError() {
        isCollectClicked = false;
    }

    private void updateCollectView(ArticleInfo video) {
        mCollect.setImageResource(video.getIsCollect() == 1 ? R.mipmap.album_collect_select : R.mipmap.album_collect_normal);
    }

    protected void setTheme() {
        // Only the isSimpleWhile theme asks for a light status bar. The activity theme is applied
        // in every case.
        if (ThemeUtil.isSimpleWhile()) {
            Tool.barTool().setLightStatusBar(this, true);
        }
        setTheme(ThemeUtil.getCurrentTheme());
    }

    public void attachBar(Toolbar toolbar, HeaderDashboard headerDashboard) {
        TextView title = findViewById(R.id.head_title);
        // Without a dashboard, the title keeps the layout's own text.
        if (headerDashboard != null) {
            title.setText(headerDashboard.getTitle());
        }
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_back));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the player just as back does, and onDestroy then releases it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mVideoView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVideoView.pause();
    }

    @Override
    protected void onDestroy() {
        // The player is released before the base class tears the activity down.
        mVideoView.release();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The player gets the first chance at back. The activity closes only if the player does
        // not consume it.
        if (!mVideoView.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public ShortVideoPresenter obtainPresenter() {
        return new ShortVideoPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    @Override
    public void showLoading() {
        // Views may already be gone when the presenter calls back.
        if (mLoading != null) {
            mLoading.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        if (mLoading != null) {
            mLoading.setVisibility(View.GONE);
        }
    }

    @Override
    public void showMessage(String message) {
        Preconditions.checkNotNull(message);
        ArtUtils.snackbarText(message);
    }

    @Override
    public void handleMessage(Message message) {
        // A null message throws here. Codes other than 0 and 1 are ignored.
        Preconditions.checkNotNull(message);
        switch (message.what) {
            // 0 and 1 bracket a next-page request; only then may another one start.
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
}
