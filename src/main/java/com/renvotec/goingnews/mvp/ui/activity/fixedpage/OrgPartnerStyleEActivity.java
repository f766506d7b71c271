/*
 * Screen that lists a partner organisation's articles with inline video playback, pull-to-refresh,
 * paging and praise toggling. obtainPresenter builds the adapter over mArticles and gives it to
 * the presenter. initData then wires the toolbar, the list and paging, and every onResume builds a
 * fresh video view and reloads the first page. requestArticleList reads the HeaderDashboard extra
 * to pick the request. The presenter reports progress through handleMessage, whose isLoadingMore
 * flag gates Paginate, and praise results through updatePraiseIcon or doPraiseError, which clear
 * the isPraiseClicked guard.
 */
package com.renvotec.goingnews.mvp.ui.activity.fixedpage;

import android.content.Intent;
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
import com.renvotec.goingnews.mvp.presenter.OrgPartnerStyleEPresenter;
import com.renvotec.goingnews.mvp.ui.adapter.OrgPartnerStyleEAdapter;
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

import xyz.doikki.videocontroller.component.TitleView;

public class OrgPartnerStyleEActivity extends BaseVideoActivity<OrgPartnerStyleEPresenter> implements IView,
        MyVodControlView.FullScreenListener, SwipeRefreshLayout.OnRefreshListener, OnItemChildClickListener {

    /**
     * Event-bus tag that onGetStickyEvent subscribes to for praise requests.
     */
    public static final String ORG_PARTNER_STYLE_E_ACTIVITY_EVENT_TAG = "org_partner_style_e_activity_event_tag";

    @BindView(R.id.artical_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.toolbar)
    Toolbar mToobar;
    @BindView(R.id.head_title)
    TextView title;

    /**
     * Backing list handed to the adapter in obtainPresenter; startPlay also reads it by position.
     */
    private List<ArticleInfo> mArticles = new ArrayList<>();
    private OrgPartnerStyleEAdapter mArticleAdapter;
    private Paginate mPaginate;
    /**
     * Set by onLoadMore and by handleMessage, and read by Paginate through isLoading, so a second
     * page request is not started while one is running.
     */
    private boolean isLoadingMore;
    private LinearLayoutManager mLinearLayoutManager;
    protected RoundVideoView mVideoView;
    protected TitleView mTitleView;

    /**
     * Blocks a second praise request until updatePraiseIcon or doPraiseError clears it; onResume
     * also clears it.
     */
    private boolean isPraiseClicked = false;

    /**
     * Applies the transparent status bar and the current theme, then returns the layout resource
     * to show.
     */
    @Override
    public int initView(Bundle bundle) {
        //Status bar color
        ThemeUtil.transportStatus(this);
        setTheme();
        return R.layout.activity_org_partner_style_e;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Must come first: attachBar installs the toolbar, and enableHome dereferences
        // getSupportActionBar without a null check.
        attachBar(mToobar);
        enableHome(true);
        //Initialize the header refresh view
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Uses mArticleAdapter, which exists only after obtainPresenter has run; without it the
        // listener calls here would throw.
        initRecyclerView();
        // Paging starts with load-more switched off.
        initPaginate();
    }

    /**
     * Requires an action bar to be installed already, or the calls below throw.
     */
    protected void enableHome(boolean enable) {
        final ActionBar ab = getSupportActionBar();
        ab.setDisplayShowHomeEnabled(enable);
        ab.setDisplayHomeAsUpEnabled(enable);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen instead of navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * When the dashboard carries a non-empty title, the text is set and the view is set to VISIBLE.
     * Otherwise the view keeps its layout visibility.
     */
    public void attachBar(Toolbar bar) {
        // Title comes from the dashboard extra; an empty or missing title leaves the layout's
        // visibility unchanged.
        if (title != null) {
            Intent intent = getIntent();
            if (intent != null) {
                HeaderDashboard headerDashboard = (HeaderDashboard) intent.getSerializableExtra("intent_home_head_sub_dashboard_article");
                if (headerDashboard != null) {
                    String strTitle = headerDashboard.getTitle();
                    if (!TextUtils.isEmpty(strTitle)) {
                        title.setText(strTitle);
                        title.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        setSupportActionBar(bar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The toolbar's own title is hidden, so only head_title shows text.
            actionBar.setDisplayShowTitleEnabled(false);
        }
        enableHome(true);
        final TypedValue tv = new TypedValue();
        getTheme().resolveAttribute(R.attr.themeTextColorPrimary, tv, true);
        Drawable icon = getResources().getDrawable(R.drawable.ic_back_gray);
        getSupportActionBar().setHomeAsUpIndicator(icon);//Back icon
    }

    protected void setTheme() {
        // Dark status-bar icons are requested only for the isSimpleWhile theme; setTheme applies
        // the current theme either way.
        if (ThemeUtil.isSimpleWhile()) {
            Tool.barTool().setLightStatusBar(OrgPartnerStyleEActivity.this, true);
        }
        setTheme(ThemeUtil.getCurrentTheme());
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPraiseClicked = false;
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
        releaseVideoView(mVideoView);
    }

    //初始化VideoView
    protected void initVideoView() {
        // A new view is created on every call; the previous one was released in onPause.
        mVideoView = new RoundVideoView(this);
        //设置圆角背景
        mVideoView.setPlayViewBackgroundResource(R.drawable.bg_round_cardview);
        super.initVideoView(mVideoView, mLinearLayoutManager, mArticleAdapter);
    }

    private void initRecyclerView() {
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mArticleAdapter.setOnItemChildClickListener(this);
        // Video taps and plain item taps both hand the row data to CommonUtils.postIntentEvent.
        mArticleAdapter.setOnVideoItemClickListener(new OnVideoItemClickListener() {
            @Override
            public void onVideoItemClick(Object data, int position) {
                CommonUtils.postIntentEvent(data);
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
                // Rows without a video layout or container are ignored. The player is released
                // only when it sits in the detached row's container and is not full screen, so
                // scrolling away stops playback but full-screen playback survives.
                RelativeLayout videoItemLayout = view.findViewById(R.id.video_item_layout);
                if (videoItemLayout == null) return;
                FrameLayout frameLayout = videoItemLayout.findViewById(R.id.fl_container);
                if (frameLayout == null) return;
                if (mVideoView.getParent() == frameLayout && !mVideoView.isFullScreen()) {
                    //移除视频，释放播放器
                    releaseVideoView(mVideoView);
                }
            }
        });
    }

    private void initPaginate() {
        if (mPaginate == null) {
            Paginate.Callbacks callbacks = new Paginate.Callbacks() {
                @Override
                public void onLoadMore() {
                    // Ignores repeat triggers while a page is loading.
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
                    // Everything counts as loaded when the loaded article count equals the total,
                    // or when there is no presenter.
                    boolean isAll = mPresenter == null || mPresenter.getCurrentArticleSize() == mPresenter.getTotalSize();
                    //loading complete
                    return isAll;
                }
            };
            // A threshold of 0 triggers loading only when the last item comes into view.
            mPaginate = Paginate.with(mRecyclerView, callbacks)
                    .setLoadingTriggerThreshold(0)
                    .build();
            mPaginate.setHasMoreDataToLoad(false);
        }
    }

    @Override
    protected void requestArticleList(boolean isFirstPage) {
        // The base class runs first for each request.
        super.requestArticleList(isFirstPage);

        Intent intent = getIntent();
        if (intent != null) {
            // Same dashboard extra as attachBar; without it, or without its intent extra, no
            // request is made.
            HeaderDashboard headerDashboard = (HeaderDashboard) intent.getSerializableExtra("intent_home_head_sub_dashboard_article");
            if (headerDashboard != null) {
                IntentExtra intentExtra = headerDashboard.getIntentExtra();
                if (intentExtra != null) {
                    // The relative path from the extra is appended to the fixed API base.
                    String path = "https://news-api.example/api/" + intentExtra.getPath();
                    IntentExtraBody body = intentExtra.getBody();
                    // A non-null special id selects the special-list request, which also receives
                    // the dashboard's outWidget; otherwise the plain article list is requested.
                    if (body.getSpecialId() != null) {
                        mPresenter.requestSpecialArticleList(Message.obtain(this), isFirstPage, path, body, headerDashboard.getOutWidget());
                    } else {
                        mPresenter.requestArticleList(Message.obtain(this), isFirstPage, path, body);
                    }
                }
            }
        }
    }

    @Override
    public OrgPartnerStyleEPresenter obtainPresenter() {
        // The adapter is created here, before initData, and shared with the presenter so that
        // loaded pages land in mArticles.
        mArticleAdapter = new OrgPartnerStyleEAdapter(mArticles);
        return new OrgPartnerStyleEPresenter(ArtUtils.obtainAppComponentFromContext(this), mArticleAdapter);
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
    public void showMessage(String message) {
        // checkNotNull throws for a null message.
        Preconditions.checkNotNull(message);
        ArtUtils.snackbarText(message);
    }

    @Override
    public void handleMessage(Message message) {
        Preconditions.checkNotNull(message);
        // The presenter signals 0 when a load starts and 1 when it ends; any other code leaves the
        // paging flag unchanged.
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
     * Pull down to refresh
     */
    @Override
    public void onRefresh() {
        requestArticleList(true);
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = ORG_PARTNER_STYLE_E_ACTIVITY_EVENT_TAG)
    public void onGetStickyEvent(MessageWrap messageWrap) {
        //同一事件已处理过，则不处理
        long millis = GoingNewsApplication.getApplication().getEventTimeMillis();
        if (millis == messageWrap.getEventTimeMillis()) {
            return;
        } else {
            GoingNewsApplication.getApplication().setEventTimeMillis(messageWrap.getEventTimeMillis());
        }
        // Message code 7000 is a praise request. The guard is set before the login check, so after
        // a login redirect it stays set until onResume clears it.
        if (messageWrap != null && messageWrap.getMessage() == 7000 && !isPraiseClicked) {
            isPraiseClicked = true;
            if (!UserManager.getInstance().isLogin()) {
                ActivityUtils.showLoginActivity(this);
                return;
            }
            if (messageWrap.getParam() instanceof PraiseEventData) {
                PraiseEventData praiseEventData = (PraiseEventData) messageWrap.getParam();
                // Praise on this screen is always sent with the content type "article".
                praiseEventData.setContentType("article");
                mPresenter.doPraiseEvent(Message.obtain(this), praiseEventData);
            }
        }
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "base_fragment_click_event_tag")
    public void onGetStickyClickEvent(MessageWrap messageWrap) {
        // Click events on the shared tag are handled by CommonUtils.
        CommonUtils.handleIntentEvent(getContext(), messageWrap);
    }

    /**
     * Only rows currently laid out are updated. The shown count is parsed and adjusted by one:
     * "12" with status 1 checks the box and shows handleSocialNum(13), while any other status
     * unchecks it and shows handleSocialNum(11).
     */
    public void updatePraiseIcon(int position, int myPraiseStatus) {
        isPraiseClicked = false;
        RecyclerView.LayoutManager lm = mRecyclerView.getLayoutManager();
        View view = lm.findViewByPosition(position);
        if (view != null) {
            CheckBox praiseNum = view.findViewById(R.id.praise_iv);
            TextView textView = view.findViewById(R.id.fav_num_text);
            if (praiseNum != null && textView != null) {
                int num = Integer.valueOf(textView.getText().toString());
                if (myPraiseStatus == 1) {
                    praiseNum.setChecked(true);
                    praiseNum.setBackground(getResources().getDrawable(R.mipmap.fav_checked));
                    textView.setText(CommonUtils.handleSocialNum(num + 1));
                } else {
                    praiseNum.setChecked(false);
                    praiseNum.setBackground(getResources().getDrawable(R.mipmap.fav_normal));
                    textView.setText(CommonUtils.handleSocialNum(num - 1));
                }
            }
        }
    }

    /**
     * Clears the praise guard so the user can retry.
     */
    public void doPraiseError() {
        isPraiseClicked = false;
    }

    @Override
    protected void dataBuriedPoint(ArticleInfo articleInfo, long playTime) {
        // Articles without an outWidget fall back to "normal".
        String moduleType = "";
        if (articleInfo.getOutWidget() != null) {
            moduleType = articleInfo.getOutWidget().getAttribute();
        }
        BuriedPoint point = GoingNewsApplication.getApplication().getBuriedPoint();
        point.setContentType(articleInfo.getIntentActivity());
        // Every video play-time record uses event type "5".
        point.setEventType("5");
        // Only these three module types are reported as they are; any other value, such as
        // "banner", becomes "normal".
        if ("advertising".equals(moduleType)
                || "carousel".equals(moduleType)
                || "special".equals(moduleType)) {
            point.setPageModule(moduleType);
        } else {
            point.setPageModule("normal");
        }
        // The record also carries the article id, the play duration and the video URL before the
        // presenter sends it.
        point.setSources(articleInfo.getId());
        point.setVagPlayDuration(playTime);
        point.setVagUrl(articleInfo.getVideoUrl());
        mPresenter.dataBuriedPoint(point);
    }

    @Override
    public void onFullScreen() {

    }

    @Override
    public void onItemChildClick(int position, int type, ViewGroup parent) {
        // mCurPos and mLastPos are inherited and compared after startPlay has run.
        isUserPlay = true;
        startPlay(mVideoView, mLinearLayoutManager, mArticles, position);
        //Hide the mute button of the previously playing item
        if (mCurPos != mLastPos) {
            View itemView;
            // A last position of -1 is treated as row 0 when looking up the previous item.
            if (mLastPos == -1) {
                itemView = mLinearLayoutManager.findViewByPosition(0);
            } else {
                itemView = mLinearLayoutManager.findViewByPosition(mLastPos);
            }
            if (itemView == null) return;
            RelativeLayout playerLayout = itemView.findViewById(R.id.video_item_layout);
            if (playerLayout != null) {
                ImageView mute = playerLayout.findViewById(R.id.mute);
                mute.setVisibility(View.GONE);
            }
        }
    }
}
