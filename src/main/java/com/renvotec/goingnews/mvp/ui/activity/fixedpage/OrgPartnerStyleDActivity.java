/*
 * Shows a paginated, pull-to-refresh article list with inline video playback from
 * BaseVideoActivity. The request path and body come from a HeaderDashboard extra in the launching
 * Intent. obtainPresenter builds the adapter that the presenter and the RecyclerView share, and
 * initRecyclerView relies on it already existing. Each onResume rebuilds the video view and
 * reloads page one, and onPause releases the player. Load-more state lives in isLoadingMore, which
 * Paginate and the presenter's messages (through handleMessage) both set. Praise taps arrive as
 * tagged events, and isPraiseClicked blocks repeats until the presenter answers through
 * updatePraiseIcon or doPraiseError.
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
import com.renvotec.goingnews.mvp.presenter.OrgPartnerStyleDPresenter;
import com.renvotec.goingnews.mvp.ui.adapter.OrgPartnerStyleDAdapter;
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

public class OrgPartnerStyleDActivity extends BaseVideoActivity<OrgPartnerStyleDPresenter> implements IView, MyVodControlView.FullScreenListener, SwipeRefreshLayout.OnRefreshListener, OnItemChildClickListener {
    /**
     * Tag passed to CommonUtils.postIntentEvent by both item listeners and used as the
     * subscription tag of onGetStickyEvent.
     */
    public static final String ORG_PARTNER_STYLE_D_ACTIVITY_EVENT_TAG = "SAN MARINO RTV";
    @BindView(R.id.toolbar)
    Toolbar mToobar;
    @BindView(R.id.head_title)
    TextView title;

    @BindView(R.id.artical_list)
    RecyclerView mRecyclerView;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Backing list handed to the adapter in obtainPresenter; startPlay also reads it by position,
     * so both must see this same instance.
     */
    private List<ArticleInfo> mArticles = new ArrayList<>();

    private LinearLayoutManager mLinearLayoutManager;
    private OrgPartnerStyleDAdapter mArticleAdapter;

    protected TitleView mTitleView;
    protected RoundVideoView mVideoView;

    private Paginate mPaginate;
    /**
     * True while a page request is in flight; Paginate reads it through isLoading, and
     * handleMessage clears it when the presenter sends what == 1.
     */
    private boolean isLoadingMore;

    /**
     * Stops a second praise request from being sent before the first resolves; onResume,
     * updatePraiseIcon and doPraiseError reset it.
     */
    private boolean isPraiseClicked = false;

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        // Status bar and theme are set here, before the layout id is handed back for inflation.
        ThemeUtil.transportStatus(this);
        setTheme();
        return R.layout.activity_org_partner_style_d;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // attachBar dereferences the bound toolbar and title views; initRecyclerView runs before
        // initPaginate so the list already has its layout manager and adapter when Paginate wraps
        // it.
        attachBar(mToobar);
        enableHome(true);
        //使用 SwipeRefreshLayout
        mSwipeRefreshLayout.setOnRefreshListener(this);

        initRecyclerView();

        initPaginate();
    }

    protected void enableHome(boolean enable) {
        // Assumes a support action bar is already installed; attachBar calls setSupportActionBar
        // before reaching this.
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowHomeEnabled(enable);
        ab.setDisplayHomeAsUpEnabled(enable);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Puts the HeaderDashboard title into head_title and shows it only when the extra carries a
     * non-empty title. It then installs the toolbar as the action bar, hides its built-in title
     * and sets a gray back arrow as the up indicator.
     */
    public void attachBar(Toolbar mToobar){
        if(title!= null) {
            Intent intent = getIntent();
            if (intent != null) {
                HeaderDashboard outWidget = (HeaderDashboard) intent.getSerializableExtra("intent_home_head_sub_dashboard_article");
                if (outWidget != null && !TextUtils.isEmpty(outWidget.getTitle())) {
                    title.setText(outWidget.getTitle());
                    title.setVisibility(View.VISIBLE);
                }
            }
        }
        setSupportActionBar(mToobar);

        ActionBar actionBar = getSupportActionBar();
        if(actionBar!= null)
            actionBar.setDisplayShowTitleEnabled(false);

        enableHome(true);
        TypedValue typedValue= new TypedValue();
        getTheme().resolveAttribute(R.attr.themeTextColorPrimary, typedValue, true);

        Drawable drawable = getResources().getDrawable(R.drawable.ic_back_gray);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
    }

    protected void setTheme() {
        // The light status bar flag is set only when ThemeUtil.isSimpleWhile() is true, before the
        // activity theme itself is switched.
        if (ThemeUtil.isSimpleWhile()) {
            Tool.barTool().setLightStatusBar(this, true);
        }
        setTheme(ThemeUtil.getCurrentTheme());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears a praise guard left set by a login redirect, so the user can praise again after
        // coming back.
        isPraiseClicked = false;
        // A fresh RoundVideoView is built on every resume because onPause releases the previous
        // one; the list is then reloaded from page one.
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

    @Override
    public void onFullScreen() {

    }

    /**
     * Hands the new player, the list layout manager and the adapter to the base class, so both
     * fields must already be set.
     */
    protected void initVideoView() {
        mVideoView = new RoundVideoView(this);
        mVideoView.setPlayViewBackgroundResource(R.drawable.bg_round_cardview);
        super.initVideoView(mVideoView, mLinearLayoutManager, mArticleAdapter);
    }

    private void initRecyclerView() {
        // Relies on obtainPresenter having already created mArticleAdapter. Plain taps and video
        // taps are both posted as events under the activity tag rather than handled here.
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mArticleAdapter.setOnItemChildClickListener(this);
        mArticleAdapter.setOnVideoItemClickListener(new OnVideoItemClickListener() {
            @Override
            public void onVideoItemClick(Object t, int position) {
                CommonUtils.postIntentEvent(t, ORG_PARTNER_STYLE_D_ACTIVITY_EVENT_TAG);
            }
        });
        mArticleAdapter.setOnItemClickListener(new DefaultAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int viewType, Object data, int position) {
                CommonUtils.postIntentEvent(data, ORG_PARTNER_STYLE_D_ACTIVITY_EVENT_TAG);
            }
        });
        mRecyclerView.setAdapter(mArticleAdapter);
        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // When a row leaves the window, the player is released only if it sits inside that
                // row's fl_container and is not full screen; rows without video_item_layout or
                // fl_container are ignored.
                RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.video_item_layout);
                if (relativeLayout == null) {
                    return;
                }
                FrameLayout container = (FrameLayout) relativeLayout.findViewById(R.id.fl_container);
                if (container == null)
                    return;
                if (mVideoView.getParent() == container && !mVideoView.isFullScreen()) {
                    releaseVideoView(mVideoView);
                }
            }
        });
    }

    private void initPaginate() {
        // Built once. A threshold of 0 means onLoadMore fires only when the last item is reached,
        // and setHasMoreDataToLoad(false) turns off the library's loading row.
        if (mPaginate == null) {
            Paginate.Callbacks callbacks = new Paginate.Callbacks() {
                @Override
                public void onLoadMore() {
                    // The isLoadingMore check drops repeat triggers while a page is still loading;
                    // requestArticleList(false) asks for the next page instead of a refresh.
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
                    // With no presenter, everything counts as loaded, so no request is attempted.
                    // Otherwise paging stops once the loaded count equals the server total, e.g.
                    // 40 of 40.
                    if (mPresenter == null)
                        return true;
                    return mPresenter.getCurrentArticleSize() == mPresenter.getTotalSize();
                }
            };

            mPaginate = Paginate.with(mRecyclerView, callbacks)
                    .setLoadingTriggerThreshold(0)
                    .build();
            mPaginate.setHasMoreDataToLoad(false);
        }
    }

    @Override
    protected void requestArticleList(boolean isRefresh) {
        // The base class is notified first. The request then needs both the HeaderDashboard extra
        // and its IntentExtra, and does nothing if either is missing.
        super.requestArticleList(isRefresh);
        Intent intent = getIntent();
        if (intent != null) {
            HeaderDashboard outWidget = (HeaderDashboard) intent.getSerializableExtra("intent_home_head_sub_dashboard_article");
            if (outWidget != null) {
                IntentExtra intentExtra = outWidget.getIntentExtra();
                if (intentExtra != null) {
                    // The endpoint is the fixed API base followed by the extra's path.
                    String path = "https://newsapi.example/api/" + intentExtra.getPath();

                    IntentExtraBody intentExtraBody = intentExtra.getBody();
                    // A non-null special id selects the special-list request, which also receives
                    // the dashboard's out widget. Otherwise the ordinary article request is sent
                    // with the same path and body.
                    if (intentExtraBody.getSpecialId() != null) {
                        mPresenter.requestSpecialArticleList(Message.obtain(this), isRefresh, path, intentExtraBody, outWidget.getOutWidget());
                    }else {
                        mPresenter.requestArticleList(Message.obtain(this), isRefresh, path, intentExtraBody);
                    }
                }
            }
        }
    }

    @Override
    public OrgPartnerStyleDPresenter obtainPresenter() {
        // The adapter is created here because the presenter takes it in its constructor; the same
        // instance is later attached to the RecyclerView.
        mArticleAdapter = new OrgPartnerStyleDAdapter(mArticles);
        return new OrgPartnerStyleDPresenter(ArtUtils.obtainAppComponentFromContext(this), mArticleAdapter);
    }

    @Override
    public void showLoading() {
        // The null check covers presenter callbacks that arrive after unbind has cleared the
        // field.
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

    @Override
    public void handleMessage(@NonNull Message string) {
        Preconditions.checkNotNull(string);
        // what 0 marks a page request as started and what 1 as finished; other codes leave the
        // flag unchanged.
        switch (string.what) {
            case 0://开始获取数据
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


    @Subscriber(mode = ThreadMode.MAIN, tag = ORG_PARTNER_STYLE_D_ACTIVITY_EVENT_TAG)
    public void onGetStickyEvent(MessageWrap messageWrap) {
        // The application keeps the timestamp of the last handled event, so an event carrying the
        // same timestamp, such as one delivered again, is dropped.
        if (GoingNewsApplication.getApplication().getEventTimeMillis() == messageWrap.getEventTimeMillis()) {
            return;
        }
        GoingNewsApplication.getApplication().setEventTimeMillis(messageWrap.getEventTimeMillis());
        if (messageWrap != null) {
            int message = messageWrap.getMessage();
            // 7000: praise button clicked
            if (message == 7000 && !isPraiseClicked) {
                isPraiseClicked = true;
                if (!UserManager.getInstance().isLogin()) {
                    ActivityUtils.showLoginActivity(this);
                    return;
                }
                Object param = messageWrap.getParam();
                if (param instanceof PraiseEventData) {
                    PraiseEventData eventData = (PraiseEventData) messageWrap.getParam();
                    // The content type is forced to article before the presenter sends the praise.
                    eventData.setContentType("article");
                    mPresenter.doPraiseEvent(Message.obtain(this), eventData);
                }
            }
        }
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "base_fragment_click_event_tag")
    public void onGetStickyClickEvent(MessageWrap messageWrap) {
        // Click events posted under this shared tag are handled by CommonUtils.handleIntentEvent
        // with this activity's context.
        CommonUtils.handleIntentEvent(getContext(), messageWrap);
    }

    /**
     * Updates only a row that is currently laid out, so off-screen rows keep their old state. The
     * count is parsed back from the visible text: with 12 shown, type 1 checks the box and writes
     * handleSocialNum(13), and any other type unchecks it and writes handleSocialNum(11).
     */
    public void updatePraiseIcon(int position, int type) {
        isPraiseClicked = false;
        View item = mRecyclerView.getLayoutManager().findViewByPosition(position);
        if (item != null) {
            CheckBox praiseBox = (CheckBox) item.findViewById(R.id.praise_iv);
            TextView mBottomFavNum = (TextView) item.findViewById(R.id.fav_num_text);
            if (praiseBox != null && mBottomFavNum != null) {
                int praiseNum = Integer.valueOf(mBottomFavNum.getText().toString());
                if (type == 1) {
                    praiseBox.setChecked(true);
                    praiseBox.setBackground(getResources().getDrawable(R.mipmap.fav_checked));
                    mBottomFavNum.setText(CommonUtils.handleSocialNum(praiseNum + 1));
                } else {
                    praiseBox.setChecked(false);
                    praiseBox.setBackground(getResources().getDrawable(R.mipmap.fav_normal));
                    mBottomFavNum.setText(CommonUtils.handleSocialNum(praiseNum - 1));
                }
            }
        }
    }

    /**
     * Re-enables praising after a failed request without changing the row.
     */
    public void doPraiseError() {
        isPraiseClicked = false;
    }

    @Override
    protected void dataBuriedPoint(ArticleInfo articleInfo, long watchPlayTime) {
        // Reports a video watch with event type 5. The page module keeps the out widget's
        // attribute only when it is advertising, carousel or special, and anything else becomes
        // normal, including a missing out widget. For example, an attribute of banner is sent as
        // normal.
        String pageModule = "";
        if (articleInfo.getOutWidget() != null) {
            pageModule = articleInfo.getOutWidget().getAttribute();
        }
        BuriedPoint buriedPoint = GoingNewsApplication.getApplication().getBuriedPoint();
        buriedPoint.setContentType(articleInfo.getIntentActivity());
        buriedPoint.setEventType("5");

        if ("advertising".equals(pageModule) ||
                "carousel".equals(pageModule) || "special".equals(pageModule)) {
            buriedPoint.setPageModule(pageModule);
        } else {
            buriedPoint.setPageModule("normal");
        }

        buriedPoint.setSources(articleInfo.getId());
        buriedPoint.setVagPlayDuration(watchPlayTime);
        buriedPoint.setVagUrl(articleInfo.getVideoUrl());
        mPresenter.dataBuriedPoint(buriedPoint);
    }

    @Override
    public void onItemChildClick(int position, int childId, ViewGroup parent) {
        // Marks playback as user-started and plays the tapped row. If the inherited current and
        // last positions differ afterwards, the mute icon of the previous row is hidden, with row
        // 0 used when the last position is -1.
        isUserPlay = true;
        startPlay(mVideoView, mLinearLayoutManager, mArticles, position);
        if (mCurPos != mLastPos) {
            View lastView;
            if (mLastPos == -1) {
                lastView = mLinearLayoutManager.findViewByPosition(0);
            } else {
                lastView = mLinearLayoutManager.findViewByPosition(mLastPos);
            }
            if (lastView != null) {
                RelativeLayout oldView = (RelativeLayout) lastView.findViewById(R.id.video_item_layout);
                if (oldView != null) {
                    ImageView muteImg = (ImageView) oldView.findViewById(R.id.mute);
                    muteImg.setVisibility(View.GONE);
                }
            }
        }
    }
}
