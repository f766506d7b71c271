/*
 * Shows a themed, pull-to-refresh list of articles and inline videos for a dashboard entry passed
 * in the launching intent. The presenter loads pages into the shared mArticles list through the
 * adapter it receives in obtainPresenter. Paging state lives in isLoadingMore, which the presenter
 * drives through handleMessage. Clicks on rows are reposted as events under
 * ORG_PARTNER_STYLE_A_ACTIVITY_EVENT_TAG and come back to onGetStickyEvent, where a like request
 * is sent. isPraiseClicked blocks a second like until updatePraiseIcon, doPraiseError or onResume
 * clears it.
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;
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
import com.renvotec.goingnews.mvp.presenter.OrgPartnerStyleAPresenter;
import com.renvotec.goingnews.mvp.ui.adapter.OrgPartnerStyleAAdapter;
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

public class OrgPartnerStyleAActivity extends BaseVideoActivity<OrgPartnerStyleAPresenter> implements IView, MyVodControlView.FullScreenListener, SwipeRefreshLayout.OnRefreshListener, OnItemChildClickListener {
    /**
     * Event-bus tag that this activity both posts row clicks under and subscribes to in
     * onGetStickyEvent.
     */
    public static final String ORG_PARTNER_STYLE_A_ACTIVITY_EVENT_TAG = "PRIMAPRESS";

    @BindView(R.id.toolbar)
    Toolbar mToobar;
    @BindView(R.id.head_title)
    TextView title;
    @BindView(R.id.artical_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    protected TitleView mTitleView;
    protected RoundVideoView mVideoView;

    private LinearLayoutManager mLinearLayoutManager;
    private Paginate mPaginate;

    /**
     * Backing list shared with the adapter, so the adapter and startPlay see the rows the
     * presenter adds.
     */
    private List<ArticleInfo> mArticles = new ArrayList<>();
    private OrgPartnerStyleAAdapter mArticleAdapter;
    /**
     * Set when a like request is sent; later like events are dropped until it is cleared.
     */
    private boolean isPraiseClicked = false;
    /**
     * True while a page request is in flight; read by Paginate through isLoading and set by
     * onLoadMore and handleMessage.
     */
    private boolean isLoadingMore;

    @Override
    public int initView(Bundle savedInstanceState) {
        // The status bar is made transparent before the theme is set, and both run before the
        // layout id is returned for inflation.
        ThemeUtil.transportStatus(this);
        setTheme(); //设置主题
        return R.layout.activity_org_partner_style_a;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // attachBar already enables the home button, so the next call repeats the same settings.
        attachBar(mToobar);
        enableHome(true);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        initRecyclerView();
        initPaginate();
    }

    protected void enableHome(boolean enable) {
        // getSupportActionBar is dereferenced without a check, so this must only run after
        // setSupportActionBar in attachBar.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(enable);
        actionBar.setDisplayHomeAsUpEnabled(enable);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The title only becomes visible when the intent carries a HeaderDashboard with a non-empty
     * title; otherwise the view keeps its layout visibility.
     */
    public void attachBar(Toolbar toolbar) {
        if (title != null) {
            Intent intent = getIntent();
            if (intent != null) {
                HeaderDashboard headerDashboard = (HeaderDashboard) intent.getSerializableExtra("intent_home_head_sub_dashboard_article");
                if (headerDashboard != null && !TextUtils.isEmpty(headerDashboard.getTitle())) {
                    title.setText(headerDashboard.getTitle());
                    title.setVisibility(View.VISIBLE);
                }
            }
        }
        //toolbar
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }

        enableHome(true);

        // Tint the back arrow with the theme's back color
        TypedValue typedValue1 = new TypedValue();
        // Resolves the themed back colour into typedValue1.data, which is then used as the tint.
        getTheme().resolveAttribute(R.attr.themeTextColorOrgABack, typedValue1, true);
        // mutate gives this arrow its own state, so the tint does not change other users of the
        // same drawable.
        Drawable arrow = getResources().getDrawable(R.drawable.ic_back).mutate();
        DrawableCompat.setTint(arrow, typedValue1.data);
        getSupportActionBar().setHomeAsUpIndicator(arrow);
    }

    protected void setTheme() {
        // A light status bar gives dark icons, which the simple white theme needs.
        if (ThemeUtil.isSimpleWhile()) {
            Tool.barTool().setLightStatusBar(this, true);
        }
        setTheme(ThemeUtil.getCurrentTheme());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears any like still waiting from before, then builds a new player and reloads the
        // first page each time the screen comes back.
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
        // The player is released on every pause, which is why onResume builds a new one.
        releaseVideoView(mVideoView);
    }

    @Override
    public void onFullScreen() {

    }


    /**
     * Needs mLinearLayoutManager and mArticleAdapter, so it only works after initData has run.
     */
    protected void initVideoView() {
        mVideoView = new RoundVideoView(this);
        mVideoView.setPlayViewBackgroundResource(R.drawable.bg_round_cardview);
        super.initVideoView(mVideoView, mLinearLayoutManager, mArticleAdapter);
    }

    private void initRecyclerView() {
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // mArticleAdapter is created in obtainPresenter, so that call must happen before initData
        // reaches this line.
        mArticleAdapter.setOnItemChildClickListener(this);
        mArticleAdapter.setOnVideoItemClickListener(new OnVideoItemClickListener() {
            @Override
            public void onVideoItemClick(Object data, int position) {
                // Video taps are not handled here; they go out as an event under this activity's
                // tag and come back to onGetStickyEvent.
                CommonUtils.postIntentEvent(data, ORG_PARTNER_STYLE_A_ACTIVITY_EVENT_TAG);
            }
        });
        mArticleAdapter.setOnItemClickListener(new DefaultAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int viewType, Object data, int position) {
                CommonUtils.postIntentEvent(data, ORG_PARTNER_STYLE_A_ACTIVITY_EVENT_TAG);
            }
        });
        mRecyclerView.setAdapter(mArticleAdapter);
        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                RelativeLayout layout = view.findViewById(R.id.video_item_layout);
                // Rows without the video layout or container hold no player and are ignored.
                if (layout == null) {
                    return;
                }
                FrameLayout container = layout.findViewById(R.id.fl_container);
                if (container == null) {
                    return;
                }
                // Released when the row holding the player scrolls off, except in full screen.
                if (mVideoView.getParent() == container && !mVideoView.isFullScreen()) {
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
                    // Guards against a second page request while one is running; the flag is
                    // cleared by handleMessage with what equal to 1.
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
                    // Paging stops when the presenter is absent or the loaded count equals the
                    // server total, for example 20 of 20.
                    return mPresenter == null || mPresenter.getCurrentArticleSize() == mPresenter.getTotalSize();
                }
            };

            // A threshold of 0 asks for the next page only when the last row is reached.
            mPaginate = Paginate.with(mRecyclerView, callbacks).setLoadingTriggerThreshold(0).build();
            // Starts with no "load more" row; the first page is requested by onResume.
            mPaginate.setHasMoreDataToLoad(false);
        }
    }

    @Override
    protected void requestArticleList(boolean isRefresh) {
        // The base request runs first; if the intent, dashboard or its IntentExtra is missing, the
        // method then returns without asking the presenter for anything.
        super.requestArticleList(isRefresh);
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        HeaderDashboard headerDashboard = (HeaderDashboard) intent.getSerializableExtra("intent_home_head_sub_dashboard_article");
        if (headerDashboard == null) {
            return;
        }
        IntentExtra intentExtra = headerDashboard.getIntentExtra();
        if (intentExtra == null) {
            return;
        }
        String path = intentExtra.getPath();

        // The endpoint is the fixed API base followed by the path from the intent, so a path of
        // "news/list" becomes the base plus "news/list".
        String requestUrl = "https://news-api.example/api/" + path;
        IntentExtraBody intentExtraBody = intentExtra.getBody();
        // A non-null special id sends the request down the special-list route, which also passes
        // the dashboard's out widget; otherwise the plain list is requested.
        if (intentExtraBody.getSpecialId() != null) {
            mPresenter.requestSpecialArticleList(Message.obtain(this), isRefresh, requestUrl, intentExtraBody, headerDashboard.getOutWidget());
        } else {
            mPresenter.requestArticleList(Message.obtain(this), isRefresh, requestUrl, intentExtraBody);
        }
    }

    @Override
    public OrgPartnerStyleAPresenter obtainPresenter() {
        // The adapter is built over mArticles and handed to the presenter, which fills the list
        // and updates the adapter.
        mArticleAdapter = new OrgPartnerStyleAAdapter(mArticles);
        return new OrgPartnerStyleAPresenter(ArtUtils.obtainAppComponentFromContext(this), mArticleAdapter);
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
        // The presenter reports paging by message code: 0 marks a page load as started and 1 as
        // finished; other codes are ignored.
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
    public void onItemChildClick(int position, int viewType, ViewGroup parent) {
        // Marks the play as started by the user before starting playback at the tapped row.
        isUserPlay = true;
        startPlay(mVideoView, mLinearLayoutManager, mArticles, position);
        // When playback moved to another row, the mute icon of the previous row is hidden; a last
        // position of -1 falls back to row 0.
        if (mCurPos != mLastPos) {
            View itemView;
            if (mLastPos == -1) {
                itemView = mLinearLayoutManager.findViewByPosition(0);
            } else {
                itemView = mLinearLayoutManager.findViewByPosition(mLastPos);
            }
            if (itemView != null) {
                RelativeLayout relativeLayout = itemView.findViewById(R.id.video_item_layout);
                if (relativeLayout != null) {
                    ImageView videoBgIv = relativeLayout.findViewById(R.id.mute);
                    // Assumes any row with the video layout also contains the mute view.
                    videoBgIv.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        requestArticleList(true);
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = ORG_PARTNER_STYLE_A_ACTIVITY_EVENT_TAG)
    public void onGetStickyEvent(MessageWrap messageWrap) {
        GoingNewsApplication application = GoingNewsApplication.getApplication();
        // Skip events that were already handled
        if (application.getEventTimeMillis() == messageWrap.getEventTimeMillis()) {
            return;
        }
        application.setEventTimeMillis(messageWrap.getEventTimeMillis());
        switch (messageWrap.getMessage()) {
            // Code 7000 is the like action; isPraiseClicked lets only one request through at a
            // time.
            case 7000:
                if (!isPraiseClicked) {
                    isPraiseClicked = true;
                } else {
                    break;
                }

                UserManager userManager = UserManager.getInstance();
                // A user who is not logged in is sent to login; the flag stays set until onResume
                // clears it.
                if (!userManager.isLogin()) {
                    ActivityUtils.showLoginActivity(OrgPartnerStyleAActivity.this);
                    break;
                }
                if (messageWrap.getParam() instanceof PraiseEventData) {
                    PraiseEventData praiseEventData = (PraiseEventData) messageWrap.getParam();
                    // The content type is forced to "article" before the presenter sends the like.
                    praiseEventData.setContentType("article");
                    mPresenter.doPraiseEvent(Message.obtain(this), praiseEventData);
                }
                break;
            default:
                break;
        }
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "base_fragment_click_event_tag")
    public void onGetStickyClickEvent(MessageWrap messageWrap) {
        // Click events from the shared fragment tag are handed straight to CommonUtils for
        // navigation.
        CommonUtils.handleIntentEvent(getContext(), messageWrap);
    }

    /**
     * Called with the result of a like: currentNum 1 checks the icon and adds one to the shown
     * count, anything else unchecks it and subtracts one, so "12" becomes 13 or 11.
     */
    public void updatePraiseIcon(int position, int currentNum) {
        isPraiseClicked = false;
        View itemView = mRecyclerView.getLayoutManager().findViewByPosition(position);
        if (itemView != null) {
            CheckBox praiseIcon = itemView.findViewById(R.id.praise_iv);
            TextView favNumText = itemView.findViewById(R.id.fav_num_text);
            if (praiseIcon != null && favNumText != null) {
                // The count is read back from the on-screen text, so the text must parse as an
                // integer.
                int favNum = Integer.valueOf(favNumText.getText().toString());
                if (currentNum == 1) {
                    praiseIcon.setChecked(true);
                    praiseIcon.setBackground(getResources().getDrawable(R.mipmap.fav_checked));
                    favNumText.setText(CommonUtils.handleSocialNum(favNum + 1));
                } else {
                    praiseIcon.setChecked(false);
                    praiseIcon.setBackground(getResources().getDrawable(R.mipmap.fav_normal));
                    favNumText.setText(CommonUtils.handleSocialNum(favNum - 1));
                }
            }
        }
    }

    /**
     * Clears the guard after a failed like so the user can try again.
     */
    public void doPraiseError() {
        isPraiseClicked = false;
    }

    @Override
    protected void dataBuriedPoint(ArticleInfo articleInfo, long lastProgress) {
        // An article with no out widget keeps the empty attribute and so is reported as "normal".
        String attribute = "";
        if (articleInfo.getOutWidget() != null) {
            attribute = articleInfo.getOutWidget().getAttribute();
        }

        GoingNewsApplication application = GoingNewsApplication.getApplication();
        BuriedPoint buriedPoint = application.getBuriedPoint();
        buriedPoint.setContentType(articleInfo.getIntentActivity());
        // Every report from this screen uses event type "5" along with the play duration and video
        // URL.
        buriedPoint.setEventType("5");
        // Only "advertising", "carousel" and "special" are kept as the page module; any other
        // value, such as "banner", becomes "normal".
        if (!"advertising".equals(attribute) && !"carousel".equals(attribute) && !"special".equals(attribute)) {
            buriedPoint.setPageModule("normal");
        } else {
            buriedPoint.setPageModule(attribute);
        }
        buriedPoint.setSources(articleInfo.getId());
        buriedPoint.setVagPlayDuration(lastProgress);
        buriedPoint.setVagUrl(articleInfo.getVideoUrl());

        mPresenter.dataBuriedPoint(buriedPoint);
    }
}
