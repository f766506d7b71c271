/*
 * Shows a vertical list of large-image articles whose videos play inline, one row at a time. The
 * article source is a HeaderDashboard extra on the launching intent: requestArticleList turns its
 * path and body into a request through the presenter, which fills the shared article list through
 * the adapter and reports load state back through handleMessage. A tap on a row's child moves the
 * single shared RoundVideoView into that row and starts it. The player is released on pause, when
 * its row leaves the window, or when another row starts. Praise events from the event bus go to
 * the presenter, and a flag blocks repeats until updatePraiseIcon or doPraiseError clears it.
 */
package com.renvotec.goingnews.mvp.ui.activity.fixedpage;

import android.content.Intent;
import android.content.pm.ActivityInfo;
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
import android.widget.RelativeLayout;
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
import com.renvotec.goingnews.mvp.presenter.LargeImageListPresenter;
import com.renvotec.goingnews.mvp.ui.adapter.LargeImageAdapter;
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

import xyz.doikki.videocontroller.component.PrepareView;
import xyz.doikki.videocontroller.component.TitleView;
import xyz.doikki.videoplayer.player.VideoViewManager;

/**
 * 描述：大图文章列表
 */
public class LargeImageListActivity extends BaseVideoActivity<LargeImageListPresenter>
        implements IView, MyVodControlView.FullScreenListener, SwipeRefreshLayout.OnRefreshListener, OnItemChildClickListener {

    /**
     * Tag under which onGetStickyEvent receives praise events.
     */
    public static final String LARGE_IMAGE_LIST_ACTIVITY_EVENT_TAG = "large_image_list_activity_event_tag";

    @BindView(R.id.toolbar)
    Toolbar mToobar;

    @BindView(R.id.head_title)
    TextView title;

    @BindView(R.id.artical_list)
    RecyclerView mRecyclerView;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Backing list handed to LargeImageAdapter in obtainPresenter; startPlay reads it by adapter
     * position, so it must match what the adapter shows.
     */
    private List<ArticleInfo> mArticles = new ArrayList<>();
    private LargeImageAdapter mArticleAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * One player reused across rows; a new one is built on every onResume and moved into whichever
     * row plays.
     */
    protected RoundVideoView mVideoView;
    protected TitleView mTitleView;
    private Paginate mPaginate;
    /**
     * True while a page load runs; set by onLoadMore or handleMessage and cleared only by
     * handleMessage.
     */
    private boolean isLoadingMore;
    /**
     * Blocks a second praise request until updatePraiseIcon or doPraiseError clears it; onResume
     * also resets it.
     */
    private boolean isPraiseClicked = false;

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        // Status bar and theme are applied before the layout id is returned, so the theme is in
        // place when the layout is inflated.
        ThemeUtil.transportStatus(this);
        setTheme();
        return R.layout.activity_large_image_list; //如果你不需要框架帮你设置 setContentView(id) 需要自行设置,请返回0
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        attachBar(mToobar);
        enableHome(true);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        // initRecyclerView uses mArticleAdapter without a check, so obtainPresenter must already
        // have created it.
        initRecyclerView();
        initPaginate();
    }

    /**
     * 设置返回按钮,按钮隐藏情况的处理
     *
     * @param enable
     */
    protected void enableHome(boolean enable) {
        // The action bar is used without a null check, so this may only run after a toolbar has
        // been installed with setSupportActionBar.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(enable);
        actionBar.setDisplayHomeAsUpEnabled(enable);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up button closes this screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void attachBar(Toolbar bar) {
        if (title != null) {
            Intent intent = getIntent();
            if (intent != null) {
                // Same extra key that requestArticleList reads; a missing extra or an empty title
                // leaves the layout's own text in head_title.
                HeaderDashboard arti = (HeaderDashboard) intent.getSerializableExtra("intent_home_head_sub_dashboard_article");
                String titleText = arti != null ? arti.getTitle() : null;
                if (!TextUtils.isEmpty(titleText)) {
                    title.setText(titleText);
                }
            }
        }
        setSupportActionBar(bar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The toolbar's own title is hidden because the title is shown in head_title instead.
            actionBar.setDisplayShowTitleEnabled(false);
        }
        enableHome(true);

        TypedValue tv = new TypedValue();
        getTheme().resolveAttribute(R.attr.themeTextColorPrimary, tv, true);

        Drawable homeDrawable = getResources().getDrawable(R.drawable.ic_back);

        getSupportActionBar().setHomeAsUpIndicator(homeDrawable);
    }

    protected void setTheme() {
        // The light status bar is set only when ThemeUtil.isSimpleWhile() is true; the current
        // theme is set either way.
        if (ThemeUtil.isSimpleWhile()) {
            Tool.barTool().setLightStatusBar(this, true);
        }
        setTheme(ThemeUtil.getCurrentTheme());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume resets the praise guard, builds a fresh player because onPause released the
        // old one, and reloads the first page.
        isPraiseClicked = false;
        initVideoView();
        requestArticleList(true);
    }

    @Override
    public void onGetLocation() {
        //获取位置信息成功后，重新加载数据
        requestArticleList(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseVideoView();
    }

    /**
     * Returns without change when the list is empty or the row already plays.
     */
    protected void startPlay(int position) {
        if (mArticles.size() == 0) {
            return;
        }
        if (mCurPos == position) {
            return; //重复点击同一个
        }
        // Any playing row is released before the lookups below, so if one of them fails no video
        // is left playing.
        if (mCurPos != -1) {
            releaseVideoView();
        }

        ArticleInfo articleInfo = mArticles.get(position);
        View itemView = mLinearLayoutManager.findViewByPosition(position);
        // A row that is not laid out, or that lacks the video layout or container, cannot host the
        // player.
        if (itemView == null) {
            return;
        }
        RelativeLayout videoView = itemView.findViewById(R.id.video_item_layout);
        if (videoView == null) {
            return;
        }
        FrameLayout mLayoutContainer = videoView.findViewById(R.id.fl_container);
        if (mLayoutContainer == null) {
            return;
        }
        // The row's own PrepareView is added to the controller, so that row's cover and start icon
        // take part in playback.
        prepareView = (PrepareView) mLayoutContainer.findViewById(R.id.article_large_video);
        ImageView thumb = prepareView.findViewById(R.id.start_play);
        // An item without a video url still goes on to start below, but its start icon is hidden.
        if (TextUtils.isEmpty(articleInfo.getVideoUrl())) {
            if (thumb != null) {
                thumb.setVisibility(View.GONE);
            }
            mVideoView.setUrl("error");
        } else {
            if (thumb != null) {
                thumb.setVisibility(View.VISIBLE);
            }
            mVideoView.setUrl(articleInfo.getVideoUrl());
        }
        mController.addControlComponent(prepareView, true);

        // The player is taken out of any former row first, since a view can have only one parent;
        // index 0 puts it beneath the container's other children.
        CommonUtils.removeViewFormParent(mVideoView);

        FrameLayout mContainer = (FrameLayout) itemView.findViewById(R.id.fl_container);
        mContainer.addView(mVideoView, 0);

        //播放之前将VideoView添加到VideoViewManager以便在别的页面也能操作它
        VideoViewManager.instance().add(mVideoView, "video_list");
        //开始播放
        mVideoView.start();
        // Stored only after start, so the same-position guard above takes effect from the next
        // tap.
        mCurPos = position;
    }

    protected void initVideoView(){
        mVideoView = new RoundVideoView(this);
        mVideoView.setPlayViewBackgroundResource(R.drawable.bg_round_cardview);
        // Needs mLinearLayoutManager and mArticleAdapter, which initData sets up before onResume
        // calls this.
        super.initVideoView(mVideoView,mLinearLayoutManager,mArticleAdapter);
    }

    private void initRecyclerView() {
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        // Child clicks go to onItemChildClick; video-item and plain item clicks both hand the
        // clicked item to CommonUtils.postIntentEvent.
        mArticleAdapter.setOnItemChildClickListener(this);
        mArticleAdapter.setOnVideoItemClickListener(new OnVideoItemClickListener() {
            @Override
            public void onVideoItemClick(Object itemInfo, int position) {
                CommonUtils.postIntentEvent(itemInfo);
            }
        });

        mArticleAdapter.setOnItemClickListener(new DefaultAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int viewType, Object i, int position) {
                CommonUtils.postIntentEvent(i);
            }
        });
        mRecyclerView.setAdapter(mArticleAdapter);

        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                RelativeLayout videoLayout = view.findViewById(R.id.video_item_layout);
                // Rows without the video layout or its container never hold the player and are
                // ignored.
                if (videoLayout == null) {
                    return;
                }
                FrameLayout mLayoutContainer = videoLayout.findViewById(R.id.fl_container);
                if (mLayoutContainer == null) {
                    return;
                }
                // The row holding the player releases it when leaving the window,
                // except in full screen.
                if (mVideoView.getParent() == mLayoutContainer && !mVideoView.isFullScreen()) {
                    releaseVideoView();
                }
            }
        });
    }

    private void initPaginate() {
        // Built once; the guard stops a second call from attaching another Paginate to the list.
        if (mPaginate == null) {
            Paginate.Callbacks callbacks = new Paginate.Callbacks() {
                @Override
                public void onLoadMore() {
                    // The flag stops a second page request while one runs.
                    if (!isLoadingMore) {
                        isLoadingMore = true;
                        requestArticleList(false);
                    }
                }

                @Override
                public boolean isLoading() {
                    //加载状态监听，true表示正在加载
                    return isLoadingMore;
                }

                @Override
                public boolean hasLoadedAllItems() {
                    //所有item是否已经加载完成监听，true表示所有item加载完成，无法继续加载更多
                    return null == mPresenter || mPresenter.getCurrentArticleSize() == mPresenter.getTotalSize();
                }
            };
            // Threshold 0 asks for more only when the last item is reached; the load-more row
            // starts hidden.
            mPaginate = Paginate.with(mRecyclerView, callbacks)
                    .setLoadingTriggerThreshold(0)
                    .build();
            mPaginate.setHasMoreDataToLoad(false);
        }
    }

    /**
     * 获取文章列表
     *
     * @param pullToRefresh
     */
    @Override
    protected void requestArticleList(boolean pullToRefresh) {
        super.requestArticleList(pullToRefresh);
        // Nothing is requested when the intent lacks the dashboard extra or its intent extra.
        Intent intent = getIntent();
        if (intent != null) {
            HeaderDashboard arti = (HeaderDashboard) intent.getSerializableExtra("intent_home_head_sub_dashboard_article");
            if ((arti != null) && (arti.getIntentExtra() != null)) {
                IntentExtra extra = arti.getIntentExtra();
                String channelId = extra.getPath();
                // The request address is the extra's path appended to a fixed base address.
                channelId = "https://news.example/api/" + channelId;
                IntentExtraBody body = extra.getBody();
                // The body is used without a null check. A body with a special id goes to the
                // special-article request, which also gets the dashboard's out widget; any other
                // body goes to the plain request.
                if (body.getSpecialId() != null) {
                    mPresenter.requestSpecialArticleList(Message.obtain(this), pullToRefresh, channelId, body, arti.getOutWidget());
                } else {
                    mPresenter.requestArticleList(Message.obtain(this), pullToRefresh, channelId, body);
                }
            }
        }
    }

    /**
     * 处理来自 LargeImageListPresenter 的 Message
     *
     * @param message
     */
    @Override
    public void handleMessage(@NonNull Message message) {
        Preconditions.checkNotNull(message);
        // Only what values 0 and 1 change state here, setting and clearing the flag that the
        // paginate callbacks read; any other value is ignored.
        switch (message.what) {
            case 0:
                isLoadingMore = true;
                break;
            case 1:
                isLoadingMore = false;
                break;
        }
    }

    @Override
    public LargeImageListPresenter obtainPresenter() {
        // The adapter is built around mArticles and given to the presenter, so the presenter's
        // updates reach the list this activity reads.
        mArticleAdapter = new LargeImageAdapter(mArticles);
        return new LargeImageListPresenter(ArtUtils.obtainAppComponentFromContext(this), mArticleAdapter);
    }

    @Override
    public void showLoading() {
        // The null check covers calls made while the views are not bound.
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
    public void onFullScreen() {
    }

    private void releaseVideoView() {
        // The position is read before release so dataBuriedPoint can be given the watched time.
        lastPlayDuration = mVideoView.getCurrentPosition();
        Timber.d("video## releaseVideoView lastPlayDuration: " + lastPlayDuration / 1000);
        mVideoView.release();
        if (mVideoView.isFullScreen()) {
            mVideoView.stopFullScreen();
        }
        // Portrait is forced back in case full screen changed the orientation.
        if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Drops the manager entry added in startPlay; mCurPos -1 means no row plays, so startPlay
        // may then start any row.
        VideoViewManager.instance().releaseByTag("video_list");
        mCurPos = -1;
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        requestArticleList(true);
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = LARGE_IMAGE_LIST_ACTIVITY_EVENT_TAG)
    public void onGetStickyEvent(MessageWrap messageWrap) {
        // An event with the same time stamp as the last handled one is skipped, and the new stamp
        // is stored before the code is checked.
        if (GoingNewsApplication.getApplication().getEventTimeMillis() == messageWrap.getEventTimeMillis()) {
            return;
        }
        GoingNewsApplication.getApplication().setEventTimeMillis(messageWrap.getEventTimeMillis());

        // Only code 7000 is handled, and only with no praise pending. A logged-out user is sent to
        // login with the guard left set, and onResume clears it on return. Praise data is marked
        // as article content before the presenter sends it.
        if ((messageWrap != null) && (messageWrap.getMessage() == 7000) && (!isPraiseClicked)) {
            isPraiseClicked = true;
            if (!UserManager.getInstance().isLogin()) {
                ActivityUtils.showLoginActivity(this);
                return;
            }
            if (messageWrap.getParam() instanceof PraiseEventData) {
                PraiseEventData praiseData = (PraiseEventData) messageWrap.getParam();
                praiseData.setContentType("article");
                mPresenter.doPraiseEvent(Message.obtain(this), praiseData);
            }
        }
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "base_fragment_click_event_tag")
    public void onGetStickyClickEvent(MessageWrap messageWrap) {
        // Click events posted under the shared fragment tag are passed to
        // CommonUtils.handleIntentEvent with this context.
        CommonUtils.handleIntentEvent(getContext(), messageWrap);
    }

    public void updatePraiseIcon(int position, int praiseState){
        isPraiseClicked = false;
        // Only a row on screen is updated; rows off screen keep their state.
        View itemView = mRecyclerView.getLayoutManager().findViewByPosition(position);
        if (itemView != null) {
            CheckBox praiseIV = itemView.findViewById(R.id.praise_iv);
            TextView favTV = (TextView) itemView.findViewById(R.id.fav_num_text);
            if (praiseIV != null && favTV != null) {
                // The count is parsed from the text shown, so that text must be a plain integer or
                // Integer.valueOf throws. For example, "12" with state 1 becomes the
                // handleSocialNum form of 13, and with any other state the form of 11.
                int number = Integer.valueOf(favTV.getText().toString());
                if (praiseState == 1) {
                    praiseIV.setChecked(true);
                    praiseIV.setBackground(getResources().getDrawable(R.mipmap.fav_checked));
                    favTV.setText(CommonUtils.handleSocialNum(number + 1));
                } else {
                    praiseIV.setChecked(false);
                    praiseIV.setBackground(getResources().getDrawable(R.mipmap.fav_normal));
                    favTV.setText(CommonUtils.handleSocialNum(number - 1));
                }
            }
        }
    }

    public void doPraiseError(){
        // Clears the praise guard so the user can try again.
        isPraiseClicked = false;
    }

    @Override
    protected void dataBuriedPoint(ArticleInfo info, long duration) {
        // Fills the application's shared BuriedPoint with event type "5", the item's id and video
        // url and the given duration, and sends it through the presenter. The page module is the
        // out widget's attribute when that is advertising, carousel or special, and "normal"
        // otherwise, including when there is no out widget.
        String attribute = "";
        if (info.getOutWidget() != null) {
            attribute = info.getOutWidget().getAttribute();
        }

        BuriedPoint buriedPoint = GoingNewsApplication.getApplication().getBuriedPoint();
        buriedPoint.setContentType(info.getIntentActivity());
        buriedPoint.setEventType("5");
        if (("advertising".equals(attribute))
                || ("carousel".equals(attribute))
                || ("special".equals(attribute))) {
            buriedPoint.setPageModule(attribute);
        } else {
            buriedPoint.setPageModule("normal");
        }
        buriedPoint.setSources(info.getId());
        buriedPoint.setVagPlayDuration(duration);
        buriedPoint.setVagUrl(info.getVideoUrl());
        mPresenter.dataBuriedPoint(buriedPoint);
    }

    @Override
    public void onItemChildClick(int position, int checkType, ViewGroup viewGroup) {
        // Starts the tapped row, then hides the mute icon of the row at mLastPos, or of row 0 when
        // mLastPos is -1, if that differs from the row now playing.
        isUserPlay = true;
        startPlay(position);

        if (mCurPos != mLastPos) {
            View itemView = null;
            if (mLastPos == -1) {
                itemView = mLinearLayoutManager.findViewByPosition(0);
            } else {
                itemView = mLinearLayoutManager.findViewByPosition(mLastPos);
            }
            if (itemView != null) {
                RelativeLayout videoLayout = itemView.findViewById(R.id.video_item_layout);
                if (videoLayout != null) {
                    // The mute view is used without a null check, so every video layout must
                    // contain it.
                    ImageView mute = videoLayout.findViewById(R.id.mute);
                    mute.setVisibility(View.GONE);
                }
            }
        }
    }
}
