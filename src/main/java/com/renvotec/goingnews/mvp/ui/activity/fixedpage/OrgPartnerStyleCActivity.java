/*
 * Shows an article list described by a header dashboard passed in the launching intent. The
 * toolbar fades in as the list scrolls, and rows can play video inline. initView sets the theme
 * and layout, and initData wires the toolbar, the pull-to-refresh listener, the list and
 * pagination. Each onResume builds a fresh player and reloads page one, and onPause releases that
 * player. The presenter replies through handleMessage, which sets the load-more flag read by the
 * Paginate callbacks; praise results return through updatePraiseIcon or doPraiseError.
 */
package com.renvotec.goingnews.mvp.ui.activity.fixedpage;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.renvotec.goingnews.mvp.presenter.OrgPartnerStyleCPresenter;
import com.renvotec.goingnews.mvp.ui.adapter.OrgPartnerStyleCAdapter;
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

/**
 * Acts as the presenter's view and as the refresh, full-screen and row-child-click listener;
 * initRecyclerView dereferences mArticleAdapter, which only obtainPresenter assigns, so that
 * method must have run first.
 */
public class OrgPartnerStyleCActivity extends BaseVideoActivity<OrgPartnerStyleCPresenter> implements IView, MyVodControlView.FullScreenListener, SwipeRefreshLayout.OnRefreshListener, OnItemChildClickListener {
    @BindView(R.id.toolbar)
    Toolbar mToobar;
    @BindView(R.id.bar)
    RelativeLayout mBar;
    @BindView(R.id.head_title)
    TextView title;
    @BindView(R.id.artical_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Prevents overlapping load-more requests: set before a paged request and by message 0, and
     * cleared only by message 1 from the presenter.
     */
    private boolean isLoadingMore;
    private OrgPartnerStyleCAdapter mArticleAdapter;
    /**
     * Shared by reference with the adapter created in obtainPresenter and passed to startPlay, so
     * playback positions index the same data the rows show.
     */
    private List<ArticleInfo> mArticles = new ArrayList<>();
    private Paginate mPaginate;
    /**
     * The same tag is used when posting row and video taps and by the onGetStickyEvent subscriber,
     * so both sides must keep this exact value.
     */
    public static final String ORG_PARTNER_STYLE_C_ACTIVITY_EVENT_TAG = "Lega Serie A";

    protected TitleView mTitleView;
    /**
     * One player reused across rows, recreated on every onResume and released on pause or when its
     * row detaches.
     */
    protected RoundVideoView mVideoView;
    private LinearLayoutManager mLinearLayoutManager;

    /**
     * Blocks repeat praise requests until updatePraiseIcon or doPraiseError runs; onResume also
     * clears it.
     */
    private boolean isPraiseClicked = false;

    private View firstView;

    /**
     * Applies the transparent status bar and the theme before returning the layout id, so themed
     * attributes are in place when the layout is built.
     */
    public int initView(final Bundle savedInstanceState) {
        ThemeUtil.transportStatus(this);
        setTheme();
        return R.layout.activity_org_partner_style_c;
    }

    /**
     * initPaginate runs after initRecyclerView, so Paginate attaches to a list that already has
     * its layout manager and adapter.
     */
    public void initData(final Bundle savedInstanceState) {
        attachBar(mToobar);
        enableHome(true);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        initRecyclerView();
        initPaginate();
    }

    /**
     * Assumes a support action bar already exists; attachBar installs it before calling this
     * method.
     */
    protected void enableHome(boolean enable) {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(enable);
        actionBar.setDisplayHomeAsUpEnabled(enable);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow simply closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The bar starts fully transparent (alpha 0), and the scroll listener raises the alpha later;
     * the title is set only when the header has a non-empty title, otherwise the view keeps its
     * layout visibility.
     */
    public void attachBar(Toolbar toolbar) {
        mBar.getBackground().setAlpha(0);
        if (title != null) {
            Intent intent = getIntent();
            if (intent != null) {
                HeaderDashboard header = (HeaderDashboard) intent.getSerializableExtra("intent_home_head_sub_dashboard_article");
                if (header != null && !TextUtils.isEmpty(header.getTitle())) {
                    title.setText(header.getTitle());
                    title.setVisibility(View.VISIBLE);
                }
            }
        }
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
        enableHome(true);

        // update arrow color
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.themeTextColorOrgABack, typedValue, true);
        Drawable backup = getResources().getDrawable(R.drawable.ic_back).mutate();
        DrawableCompat.setTint(backup, typedValue.data);
        getSupportActionBar().setHomeAsUpIndicator(backup);
    }

    /**
     * Light status-bar icons are requested only for the simple-white theme, then the app's current
     * theme is applied.
     */
    protected void setTheme() {
        if (ThemeUtil.isSimpleWhile()) {
            Tool.barTool().setLightStatusBar(this, true);
        }
        setTheme(ThemeUtil.getCurrentTheme());
    }

    /**
     * On first start and every return: clears a stuck praise lock, creates a new player because
     * onPause released the old one, and reloads page one.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isPraiseClicked = false;
        initVideoView();
        requestArticleList(true);
    }

    /**
     * A new location also triggers a reload from the first page.
     */
    @Override
    public void onGetLocation() {
        requestArticleList(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseVideoView(mVideoView);
    }

    /**
     * Needs mLinearLayoutManager and mArticleAdapter from initData, which always runs before
     * onResume.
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
        // Taps on a row's video area reach onItemChildClick, while plain row and video-item clicks
        // are posted to the event bus under this screen's tag.
        mArticleAdapter.setOnItemChildClickListener(this);
        mArticleAdapter.setOnVideoItemClickListener(new OnVideoItemClickListener() {
            @Override
            public void onVideoItemClick(Object data, int pos) {
                CommonUtils.postIntentEvent(data, ORG_PARTNER_STYLE_C_ACTIVITY_EVENT_TAG);
            }
        });
        mArticleAdapter.setOnItemClickListener(new DefaultAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int viewType, Object data, int position) {
                CommonUtils.postIntentEvent(data, ORG_PARTNER_STYLE_C_ACTIVITY_EVENT_TAG);
            }
        });
        mRecyclerView.setAdapter(mArticleAdapter);
        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
            }
            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // Only rows with a video container matter. When the row holding the shared player
                // leaves the window, the player is released, unless it is playing full screen.
                RelativeLayout mViewParent = (RelativeLayout) view.findViewById(R.id.video_item_layout);
                if (mViewParent == null) {
                    return;
                }
                FrameLayout mFrameLayout = mViewParent.findViewById(R.id.fl_container);
                if (mFrameLayout == null) {
                    return;
                }
                if (mVideoView.getParent() == mFrameLayout && !mVideoView.isFullScreen()) {
                    releaseVideoView(mVideoView);
                }
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Alpha accumulated across scroll callbacks and kept within 0..255.
            int offset = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Worked trace: when item 0 is fully visible the alpha resets to 0. When item 1 is
                // first and the list moves down, each callback adds 20, so after 12 calls the
                // alpha is 240 and the 13th (260) clamps to 255. Moving up subtracts 10 only while
                // the first child is hidden by less than one bar height. When item 2 is first, the
                // bar is made opaque.
                int position = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                if (position == 0) {
                    // first item
                    offset = 0;
                    mBar.getBackground().setAlpha(offset);
                } else if (position == 1) {
                    if (dy > 0) { // scroll down
                        offset += 20;
                        if (offset > 255) {
                            offset = 255;
                        }
                        mBar.getBackground().setAlpha(offset);
                    } else if (dy < 0) { // scroll up
                        // The first attached child's top goes negative as it slides under the bar;
                        // fading back happens only while less than one bar height of it is hidden.
                        View view = linearLayoutManager.getChildAt(0);
                        float top = view.getTop();
                        float threshold = mBar.getMeasuredHeight();
                        if (Math.abs(top) < threshold) {
                            offset -= 10;
                            if (offset < 0) {
                                offset = 0;
                            }
                            mBar.getBackground().setAlpha(offset);
                        }
                    }
                } else if (position == 2) {
                    mBar.getBackground().setAlpha(255);
                }
            }
        });
    }

    /**
     * Maps how far a child sits under the bar to an alpha: top -30 with a bar 60 high gives
     * 0.5×255 = 127; a delta above 235 snaps to 255; nothing changes once |top| reaches the bar
     * height.
     */
    private void handleScrollPos(final View view) {
        float top = view.getTop();
        float threshold = mBar.getMeasuredHeight();
        if (Math.abs(top) < threshold) {
            int delta = (int) (Math.abs(top) / threshold * 255);
            Log.e("handleScrollPos", "delta:" + delta);
            if (255 - delta < 20) {
                mBar.getBackground().setAlpha(255);
            } else {
                mBar.getBackground().setAlpha(delta);
            }
        }
    }

    private void initPaginate() {
        // The null check means only one Paginate is ever built for this list.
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
                    // With no presenter, everything counts as loaded; otherwise loading is done
                    // when the loaded count equals the reported total, e.g. 20 of 20.
                    return mPresenter == null ? true : mPresenter.getCurrentArticleSize() == mPresenter.getTotalSize();
                }
            };
            // Threshold 0 triggers loading only when the last item shows; the helper starts
            // without a loading row.
            mPaginate = Paginate.with(mRecyclerView, callbacks).setLoadingTriggerThreshold(0).build();
            mPaginate.setHasMoreDataToLoad(false);
        }
    }

    /**
     * isUpdate is true from refresh and resume, and false from load-more. Each call rebuilds the
     * request from the intent, using a fixed API base plus the extra's path. A non-null specialId
     * selects the special-list request, which also takes the header's out widget. Nothing is sent
     * when the intent, header or extra is missing.
     */
    protected void requestArticleList(boolean isUpdate) {
        super.requestArticleList(isUpdate);
        Intent intent = getIntent();
        if (intent != null) {
            HeaderDashboard header = (HeaderDashboard) intent.getSerializableExtra("intent_home_head_sub_dashboard_article");
            if (header != null) {
                IntentExtra intentExtra = header.getIntentExtra();
                if (intentExtra != null) {
                    String url = "https://newsapp.example/api/" + intentExtra.getPath();
                    IntentExtraBody body = intentExtra.getBody();
                    if (body.getSpecialId() != null) {
                        mPresenter.requestSpecialArticleList(Message.obtain(this), isUpdate, url, body, header.getOutWidget());
                    } else {
                        mPresenter.requestArticleList(Message.obtain(this), isUpdate, url, body);
                    }
                }
            }
        }
    }

    @Override
    public OrgPartnerStyleCPresenter obtainPresenter() {
        // The presenter receives this adapter, so its changes to the adapter's data appear in this
        // list.
        mArticleAdapter = new OrgPartnerStyleCAdapter(mArticles);
        return new OrgPartnerStyleCPresenter(ArtUtils.obtainAppComponentFromContext(this), mArticleAdapter);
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
        Preconditions.checkNotNull(message);
        ArtUtils.snackbarText(message);
    }

    @Override
    public void handleMessage(Message message) {
        Preconditions.checkNotNull(message);
        // Code 0 marks a load in progress, and code 1 clears it so Paginate may request again;
        // other codes are ignored.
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
    public void onRefresh() {
        requestArticleList(true);
    }

    @Override
    public void onFullScreen() {

    }

    @Subscriber(mode = ThreadMode.MAIN, tag = ORG_PARTNER_STYLE_C_ACTIVITY_EVENT_TAG)
    public void onGetStickyEvent(MessageWrap messageWrap) {
        // An event carrying the same timestamp as the last handled one is a repeat delivery and is
        // dropped; the timestamp lives on the application, so other subscribers share it.
        if (GoingNewsApplication.getApplication().getEventTimeMillis() == messageWrap.getEventTimeMillis()) {
            return;
        }
        GoingNewsApplication.getApplication().setEventTimeMillis(messageWrap.getEventTimeMillis());
        // Code 7000 starts a praise request and sets the lock. A user who is not logged in is sent
        // to login, and the lock then stays set until the next onResume.
        if (messageWrap != null && messageWrap.getMessage() == 7000 && !isPraiseClicked) {
            isPraiseClicked = true;
            if (!UserManager.getInstance().isLogin()) {
                ActivityUtils.showLoginActivity(this);
                return;
            }
            if (messageWrap.getParam() instanceof PraiseEventData) {
                PraiseEventData praiseEventData = (PraiseEventData) messageWrap.getParam();
                praiseEventData.setContentType("article");
                mPresenter.doPraiseEvent(Message.obtain(this), praiseEventData);
            }
        }
    }

    /**
     * Click events posted under the shared base tag are handed to CommonUtils to open their
     * target.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "base_fragment_click_event_tag")
    public void onGetStickyClickEvent(MessageWrap messageWrap) {
        CommonUtils.handleIntentEvent(getContext(), messageWrap);
    }

    /**
     * Changes only a row that is on screen; an off-screen row is left untouched. The count is
     * parsed from the displayed text: type 1 checks the box and adds one (12 → 13), and any other
     * type unchecks it and subtracts one.
     */
    public void updatePraiseIcon(int pos, int type) {
        isPraiseClicked = false;
        View view = mRecyclerView.getLayoutManager().findViewByPosition(pos);
        if (view != null) {
            CheckBox checkBox = view.findViewById(R.id.praise_iv);
            TextView favNumText = view.findViewById(R.id.fav_num_text);
            if (checkBox != null && favNumText != null) {
                int currentCount = Integer.valueOf(favNumText.getText().toString());
                if (type == 1) {
                    checkBox.setChecked(true);
                    checkBox.setBackground(getResources().getDrawable(R.mipmap.fav_checked));
                    favNumText.setText(CommonUtils.handleSocialNum(currentCount + 1));
                } else {
                    checkBox.setChecked(false);
                    checkBox.setBackground(getResources().getDrawable(R.mipmap.fav_normal));
                    favNumText.setText(CommonUtils.handleSocialNum(currentCount - 1));
                }
            }
        }
    }

    public void doPraiseError() {
        isPraiseClicked = false;
    }

    /**
     * Fills the app-wide BuriedPoint with event type 5 and this article's data; the page module is
     * the widget attribute when it is one of three known values, otherwise "normal".
     */
    protected void dataBuriedPoint(ArticleInfo articleInfo, long playDuration) {
        String attribute = "";
        if (articleInfo.getOutWidget() != null) {
            attribute = articleInfo.getOutWidget().getAttribute();
        }
        BuriedPoint buriedPoint = GoingNewsApplication.getApplication().getBuriedPoint();
        buriedPoint.setContentType(articleInfo.getIntentActivity());
        buriedPoint.setEventType("5");
        if ("advertising".equals(attribute) ||  "carousel".equals(attribute) || "special".equals(attribute)) {
            buriedPoint.setPageModule(attribute);
        } else {
            buriedPoint.setPageModule("normal");
        }
        buriedPoint.setSources(articleInfo.getId());
        buriedPoint.setVagPlayDuration(playDuration);
        buriedPoint.setVagUrl(articleInfo.getVideoUrl());
        mPresenter.dataBuriedPoint(buriedPoint);
    }

    @Override
    public void onItemChildClick(int position, int type, ViewGroup parent) {
        // Marks playback as user-started and plays at the tapped position. When the current
        // position changed, the mute icon is hidden on the row at mLastPos, or on row 0 when
        // mLastPos is -1.
        isUserPlay = true;
        startPlay(mVideoView, mLinearLayoutManager, mArticles, position);
        if (mCurPos != mLastPos) {
            View view;
            if (mLastPos == -1) {
                view = mLinearLayoutManager.findViewByPosition(0);
            } else {
                view = mLinearLayoutManager.findViewByPosition(mLastPos);
            }
            if (view != null) {
                RelativeLayout parentView = (RelativeLayout) view.findViewById(R.id.video_item_layout);
                if (parentView != null) {
                    ImageView mute = (ImageView) parentView.findViewById(R.id.mute);
                    mute.setVisibility(View.GONE);
                }
            }
        }
    }
}
