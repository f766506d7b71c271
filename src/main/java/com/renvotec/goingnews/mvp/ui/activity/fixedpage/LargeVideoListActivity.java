/*
 * Shows a vertical, pull-to-refresh, paginated list of video articles in which one row at a time
 * plays inline in a single shared RoundVideoView. obtainPresenter builds the adapter over
 * mArticles and hands it to the presenter, and requestArticleList reads the HeaderDashboard intent
 * extra to choose the request path and body. onResume builds a fresh player and reloads from the
 * start. onPause, and a playing row scrolling away, release the player. startPlay moves the player
 * into the tapped row's container. Praise events arrive over the event bus and go to the
 * presenter; the isPraiseClicked gate allows one at a time until updatePraiseIcon, doPraiseError
 * or onResume reopens it.
 */
package com.renvotec.goingnews.mvp.ui.activity.fixedpage;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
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
import androidx.constraintlayout.widget.ConstraintLayout;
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
import com.renvotec.goingnews.mvp.presenter.LargeVideoListPresenter;
import com.renvotec.goingnews.mvp.ui.adapter.LargeVideoAdapter;
import com.renvotec.goingnews.mvp.ui.adapter.listener.OnItemChildClickListener;
import com.renvotec.goingnews.mvp.ui.adapter.listener.OnVideoItemClickListener;
import com.renvotec.goingnews.mvp.ui.widget.RoundVideoView;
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

import xyz.doikki.videocontroller.component.TitleView;
import xyz.doikki.videoplayer.player.VideoViewManager;

/**
 * 大视频文章列表
 */
public class LargeVideoListActivity extends BaseVideoActivity<LargeVideoListPresenter> implements IView, MyVodControlView.FullScreenListener, SwipeRefreshLayout.OnRefreshListener,
        OnItemChildClickListener {

    //event tag
    public static final String LARGE_VIDEO_LIST_ACTIVITY_EVENT_TAG = "large_video_list_activity_event_tag";

    @BindView(R.id.video_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    protected TitleView mTitleView;
    @BindView(R.id.toolbar)
    Toolbar mToobar;

    @BindView(R.id.head_title)
    TextView title;

    private LargeVideoAdapter mArticleAdapter;
    private Paginate mPaginate;
    /**
     * Set by the Paginate onLoadMore callback and by handleMessage with what 0; only handleMessage
     * with what 1 clears it, so each load-more waits for that message.
     */
    private boolean isLoadingMore;//加锁，防止重复加载更多
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Backing list shared with mArticleAdapter (passed in obtainPresenter); startPlay indexes into
     * it with adapter positions.
     */
    private List<ArticleInfo> mArticles = new ArrayList<>();//文章数据集合

    /**
     * Lets through one praise event until updatePraiseIcon, doPraiseError or onResume resets it.
     */
    private boolean isPraiseClicked = false;

    /**
     * Replaced by a new instance on every onResume; the previous one was released in onPause.
     */
    protected RoundVideoView mVideoView;

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        // The status bar and theme are set before the layout id is returned, since a theme only
        // affects views inflated after it is set.
        ThemeUtil.transportStatus(this);
        this.setTheme();
        return R.layout.activity_large_video_list;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Relies on the bound views and on mArticleAdapter, which obtainPresenter must already
        // have created, because initRecyclerView dereferences it.
        attachBar(mToobar);
        enableHome(true);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        initRecyclerView();
        initPaginate();//初始化上拉加载更多
    }


    protected void enableHome(boolean enable) {
        // Assumes an action bar exists, which attachBar ensures by calling setSupportActionBar
        // first.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(enable);
        actionBar.setDisplayHomeAsUpEnabled(enable);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow closes the screen instead of navigating to a parent.
            case android.R.id.home:
                finish();
                return true;
            default:
        }
        return super.onOptionsItemSelected(item);
    }

    public void attachBar(Toolbar toolbar) {
        if (title != null) {
            Intent intent = this.getIntent();
            if (intent != null) {
                HeaderDashboard item = (HeaderDashboard) intent.getSerializableExtra("intent_home_head_sub_dashboard_article");
                // The header keeps its layout text when the extra is missing or its title is
                // empty.
                if (item != null && !TextUtils.isEmpty(item.getTitle())) {
                    title.setText(item.getTitle());
                }
            }
        }
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
        enableHome(true);

        TypedValue tv = new TypedValue();
        Resources.Theme theme = this.getTheme();
        theme.resolveAttribute(R.attr.themeTextColorPrimary, tv, true);
        // Replaces the default up arrow with the app's back drawable.
        Drawable indicator = getResources().getDrawable(R.drawable.ic_back);
        getSupportActionBar().setHomeAsUpIndicator(indicator);
    }


    /**
     * 设置白天或黑暗主题
     */
    protected void setTheme() {
        // The light status bar (dark icons) is requested only in the white theme; other themes
        // keep the default icons.
        if (ThemeUtil.isSimpleWhile()) {             //如果是白天模式
            Tool.barTool().setLightStatusBar(this, true);
        }
        this.setTheme(ThemeUtil.getCurrentTheme());         //设置为当前主题
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopens the praise gate, including when a praise attempt was sent to the login screen.
        isPraiseClicked = false;
        // A new player is needed because onPause released the previous one.
        initVideoView();
        requestArticleList(true);
    }

    @Override
    public void onGetLocation() {
        requestArticleList(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseVideoView();//释放视频组件
    }

    /**
     * 此方法用于播放指定位置的视频
     */
    protected void startPlay(int position) {
        if (mArticles.size() == 0) return;
        if (mCurPos == position) return;
        if (mCurPos != -1) {
            releaseVideoView();
        }
        final ArticleInfo articleInfo = mArticles.get(position);
        final View itemView = mLinearLayoutManager.findViewByPosition(position);
        if (itemView == null) return;
        ConstraintLayout clLayout = itemView.findViewById(R.id.video_item_layout);
        if (clLayout == null) return;
        FrameLayout frameLayout = clLayout.findViewById(R.id.fl_container);
        if (frameLayout == null) return;
        prepareView = frameLayout.findViewById(R.id.article_large_video);
        ImageView thumb = prepareView.findViewById(R.id.start_play);
        // A row without a URL hides the start button and gets the placeholder URL "error" rather
        // than keeping the previous row's URL.
        if (TextUtils.isEmpty(articleInfo.getVideoUrl())) {
            if (thumb != null) thumb.setVisibility(View.GONE);
            mVideoView.setUrl("error");
        } else {
            if (thumb != null) thumb.setVisibility(View.VISIBLE);
            mVideoView.setUrl(articleInfo.getVideoUrl());
        }
        mController.addControlComponent(prepareView, true);
        // An Android view can have only one parent, so the player is detached from its previous
        // row before addView.
        CommonUtils.removeViewFormParent(mVideoView);
        ViewGroup viewGroup = itemView.findViewById(R.id.fl_container);
        // Index 0 places the player under the container's other children, such as the prepare
        // view.
        viewGroup.addView(mVideoView, 0);
        // Registered under the same tag that releaseVideoView releases.
        VideoViewManager.instance().add(mVideoView, "video_list");
        mVideoView.start();
        // Recorded only after start, so the early returns above leave mCurPos unchanged, or at -1
        // after a release.
        mCurPos = position;
    }


    protected void initVideoView() {
        mVideoView = new RoundVideoView(this);
        mVideoView.setPlayViewBackgroundResource(R.drawable.bg_round_cardview);
        // The base class receives the layout manager and adapter, so initRecyclerView must have
        // run before the first onResume.
        super.initVideoView(mVideoView, mLinearLayoutManager, mArticleAdapter);

    }


    private void initRecyclerView() {
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mArticleAdapter.setOnItemChildClickListener(this);
        //设置video点击事件
        mArticleAdapter.setOnVideoItemClickListener(new OnVideoItemClickListener() {
            @Override
            public void onVideoItemClick(Object data, int position) {
                // Video taps and whole-row taps both post the row's data as an intent event
                // instead of navigating here.
                CommonUtils.postIntentEvent(data);
            }
        });
        mArticleAdapter.setOnItemClickListener(new DefaultAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object data, int viewType) {
                CommonUtils.postIntentEvent(data);
            }
        });

        mRecyclerView.setAdapter(mArticleAdapter);
        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                ConstraintLayout clLayout = view.findViewById(R.id.video_item_layout);
                if (clLayout == null) return;
                FrameLayout frameLayout = clLayout.findViewById(R.id.fl_container);
                if (frameLayout == null) return;
                // The row holding the player releases it on detaching, except in fullscreen, where
                // playback has to survive rows detaching.
                if (mVideoView.getParent() == frameLayout && !mVideoView.isFullScreen()) {
                    releaseVideoView();//释放视频组件
                }
            }
        });
    }

    private void initPaginate() {
        // Built only once; later calls keep the existing Paginate.
        if (mPaginate == null) {
            Paginate.Callbacks callbacks = new Paginate.Callbacks() {
                @Override
                public void onLoadMore() {
                    // Skips the request while a load-more is in flight, so a repeated trigger from
                    // scrolling cannot send duplicate pages.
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
                    // Reports everything loaded when there is no presenter or when the loaded
                    // count equals the server total, for example 20 of 20.
                    return mPresenter == null || (mPresenter.getCurrentArticleSize() == mPresenter.getTotalSize());
                }
            };
            //当最后一个Item显示在界面上时触发加载更多
            mPaginate = Paginate.with(mRecyclerView, callbacks)
                    .setLoadingTriggerThreshold(0)
                    .build();
            mPaginate.setHasMoreDataToLoad(false);
        }
    }

    /**
     * 请求文章列表
     **/
    @Override
    protected void requestArticleList(boolean pullToRefresh) {
        // Without the HeaderDashboard extra, only the base class handles the request.
        super.requestArticleList(pullToRefresh);
        Intent intent = this.getIntent();
        if (intent != null) {
            HeaderDashboard item = (HeaderDashboard) intent.getSerializableExtra("intent_home_head_sub_dashboard_article");
            if (item != null) {
                IntentExtra intentExtra = item.getIntentExtra();
                String path = "https://news.example/api/" + intentExtra.getPath();
                IntentExtraBody mBody = intentExtra.getBody();
                // A non-null special id sends the special-article request, which also carries the
                // item's outer widget; otherwise the plain list request is used.
                if (mBody.getSpecialId() != null) {
                    mPresenter.requestSpecialArticleList(Message.obtain(this), pullToRefresh, path, mBody, item.getOutWidget());
                } else {
                    mPresenter.requestArticleList(Message.obtain(this), pullToRefresh, path, mBody);
                }
            }
        }
    }


    @Override
    public LargeVideoListPresenter obtainPresenter() {
        // Created here so the activity list, the adapter and the presenter all share the same
        // mArticles instance.
        mArticleAdapter = new LargeVideoAdapter(mArticles);
        return new LargeVideoListPresenter(ArtUtils.obtainAppComponentFromContext(this), mArticleAdapter);
    }

    @Override
    public void showLoading() {
        // Null-guarded so calls made while the views are not bound do nothing.
        if (mSwipeRefreshLayout != null) mSwipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        if (mSwipeRefreshLayout != null) mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void showMessage(@NonNull String message) {
        Preconditions.checkNotNull(message);
        ArtUtils.snackbarText(message);
    }


    /**
     * 处理自定义的Handler机制
     *
     * @param msg
     */
    @Override
    public void handleMessage(@NonNull Message msg) {
        Preconditions.checkNotNull(msg);
        // What 0 marks a page load as running and what 1 marks it finished, which lets Paginate
        // trigger again. Other codes are ignored.
        switch (msg.what) {
            case 0:
                isLoadingMore = true;
                break;
            case 1:
                isLoadingMore = false;
                break;
        }
    }

    private void releaseVideoView() {
        // The position is read before release and kept in lastPlayDuration.
        lastPlayDuration = mVideoView.getCurrentPosition();
        Timber.d("video## releaseVideoView lastPlayDuration: " + lastPlayDuration / 1000L);
        mVideoView.release();
        if (mVideoView.isFullScreen()) {
            mVideoView.stopFullScreen();
        }
        // Always returns to portrait, so a release during landscape fullscreen does not leave the
        // list rotated.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        VideoViewManager.instance().releaseByTag("video_list");
        // Resetting to -1 lets startPlay bind any row next, including the one just released.
        mCurPos = -1;
    }


    @Override
    public void onFullScreen() {
    }


    @Override
    public void onRefresh() {
        requestArticleList(true);
    }


    /**
     * 处理点赞事件
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = LARGE_VIDEO_LIST_ACTIVITY_EVENT_TAG)
    public void onGetStickyEvent(MessageWrap event) {
        // The last handled event time is kept on the application, so an event delivered more than
        // once with the same timestamp is processed only once.
        if (GoingNewsApplication.getApplication().getEventTimeMillis() == (event.getEventTimeMillis())) {
            return;
        }
        GoingNewsApplication.getApplication().setEventTimeMillis(event.getEventTimeMillis());
        if (event != null) {
            // Only message code 7000 is handled, and only while the gate is open. A logged-out
            // user is sent to login with the gate still closed until onResume reopens it.
            if (event.getMessage() == 7000 && !isPraiseClicked) {
                isPraiseClicked = true;
                if (!UserManager.getInstance().isLogin()) {
                    ActivityUtils.showLoginActivity(this);
                    return;
                }
                if (event.getParam() instanceof PraiseEventData) {
                    PraiseEventData eventData = (PraiseEventData) event.getParam();
                    // The content type is forced to "article" before the data is passed to the
                    // presenter.
                    eventData.setContentType("article");
                    mPresenter.doPraiseEvent(Message.obtain(this), eventData);
                }
            }
        }
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "base_fragment_click_event_tag")
    public void onGetStickyClickEvent(MessageWrap event) {
        // Generic click events are delegated entirely to CommonUtils.
        CommonUtils.handleIntentEvent(this.getContext(), event);
    }


    public void updatePraiseIcon(final int curPost, final int pState) {
        // The gate reopens even if the row is off-screen and its icon cannot be updated.
        isPraiseClicked = false;
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        View itemView = layoutManager.findViewByPosition(curPost);
        if (itemView == null) {
            return;
        }
        CheckBox praiseView = itemView.findViewById(R.id.praise_iv);
        TextView favsTv = itemView.findViewById(R.id.fav_num_text);
        if (praiseView == null) return;
        if (favsTv == null) return;
        // The count text must parse as a plain integer. For example, "12" with pState 1 becomes
        // handleSocialNum(13), and any other pState gives handleSocialNum(11).
        int num = Integer.valueOf(favsTv.getText().toString());
        if (pState == 1) {
            praiseView.setChecked(true);
            praiseView.setBackground(getResources().getDrawable(R.mipmap.fav_checked));
            favsTv.setText(CommonUtils.handleSocialNum(num + 1));
        } else {
            praiseView.setChecked(false);
            praiseView.setBackground(getResources().getDrawable(R.mipmap.fav_normal));
            favsTv.setText(CommonUtils.handleSocialNum(num - 1));
        }
    }

    public void doPraiseError() {
        isPraiseClicked = false;
    }

    @Override
    protected void dataBuriedPoint(ArticleInfo articleInfo, long currentPosition) {
        // Stays empty when the article has no outer widget, which maps to "normal" below.
        String articleFrom = "";
        if (articleInfo.getOutWidget() != null) {
            articleFrom = articleInfo.getOutWidget().getAttribute();
        }
        // The application-wide BuriedPoint object is reused, and each call overwrites its fields
        // before sending.
        BuriedPoint buriedPoint = GoingNewsApplication.getApplication().getBuriedPoint();
        buriedPoint.setContentType(articleInfo.getIntentActivity());
        buriedPoint.setEventType("5");
        //区分 pageModul 广告文章,轮播文章,专题文章,普通文章
        if ("advertising".equals(articleFrom)
                || "carousel".equals(articleFrom)
                || "special".equals(articleFrom)) {
            buriedPoint.setPageModule(articleFrom);
        } else {
            buriedPoint.setPageModule("normal");
        }
        buriedPoint.setSources(articleInfo.getId());
        buriedPoint.setVagPlayDuration(currentPosition);
        buriedPoint.setVagUrl(articleInfo.getVideoUrl());
        mPresenter.dataBuriedPoint(buriedPoint);
    }

    @Override
    public void onItemChildClick(int position, int viewType, ViewGroup parent) {
        // Marks the playback as user-started before startPlay runs.
        isUserPlay = true;
        startPlay(position);
        // When the player moved to a new row, the mute icon on the previous row (row 0 if mLastPos
        // is -1) is hidden. Nothing is hidden when that row has no attached view or has no item
        // layout.
        if (mCurPos != mLastPos) {
            View lastItemView = null;
            if (mLastPos == -1) {
                lastItemView = mLinearLayoutManager.findViewByPosition(0);
            } else {
                lastItemView = mLinearLayoutManager.findViewByPosition(mLastPos);
            }
            if (lastItemView == null) {
                return;
            }
            ConstraintLayout clLayout = lastItemView.findViewById(R.id.video_item_layout);
            if (clLayout == null) {
                return;
            }
            ImageView mute = (ImageView) clLayout.findViewById(R.id.mute);
            mute.setVisibility(View.GONE);
        }
    }
}
