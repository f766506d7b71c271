/*
 * Shows a scrolling list of articles, some with inline video, for the dashboard entry passed in
 * the launching Intent, and lets the user refresh, page further, play video and like items. The
 * Intent's HeaderDashboard supplies both the toolbar title and the request path and body.
 * requestArticleList hands these to the presenter, which shares the adapter and backing list
 * created in obtainPresenter and reports paging progress back through handleMessage.
 * initRecyclerView dereferences the adapter, so obtainPresenter must have run before initData.
 * Item and video clicks are posted under this class's event tag, the same tag onGetStickyEvent
 * subscribes to, and a like there goes to the presenter, whose outcome returns through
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
import com.renvotec.goingnews.mvp.presenter.OrgPartnerStyleFPresenter;
import com.renvotec.goingnews.mvp.ui.adapter.OrgPartnerStyleFAdapter;
import com.renvotec.goingnews.mvp.ui.adapter.listener.OnItemChildClickListener;
import com.renvotec.goingnews.mvp.ui.adapter.listener.OnVideoItemClickListener;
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
import xyz.doikki.videoplayer.player.VideoView;

public class OrgPartnerStyleFActivity extends BaseVideoActivity<OrgPartnerStyleFPresenter> implements IView, MyVodControlView.FullScreenListener,
        SwipeRefreshLayout.OnRefreshListener, OnItemChildClickListener {


    /**
     * Used both as the tag for clicks posted in initRecyclerView and as the subscription tag of
     * onGetStickyEvent.
     */
    public static final String ORG_PARTNER_STYLE_F_ACTIVITY_EVENT_TAG = "SCISCIONE";
    @BindView(R.id.toolbar)
    Toolbar mToobar;
    @BindView(R.id.head_title)
    TextView title;
    @BindView(R.id.artical_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Backing list shared by the adapter and by startPlay; the presenter gets the adapter built
     * over this instance, so the list must be filled in place rather than replaced.
     */
    private List<ArticleInfo> mArticles = new ArrayList<>();
    private OrgPartnerStyleFAdapter mArticleAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private Paginate mPaginate;
    /**
     * True while a page request is in flight: set by onLoadMore and by handleMessage code 0,
     * cleared by code 1, and reported to Paginate through isLoading so a scroll cannot trigger a
     * second request.
     */
    private boolean isLoadingMore;

    protected VideoView mVideoView;
    protected TitleView mTitleView;
    /**
     * Blocks handling of another like event until the current one ends; cleared in onResume,
     * updatePraiseIcon and doPraiseError.
     */
    private boolean isPraiseClicked = false;

    @Override
    public int initView(Bundle savedInstanceState) {
        // Theme and status bar are set before the layout id is returned, since a theme only
        // affects views inflated after it is applied.
        ThemeUtil.transportStatus(this);
        setTheme();
        return R.layout.activity_org_partner_style_f;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // initRecyclerView runs before initPaginate so that Paginate attaches to a RecyclerView
        // that already has its layout manager and adapter.
        attachBar(mToobar);
        enableHome(true);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        initRecyclerView();
        initPaginate();
    }

    protected void enableHome(boolean enable) {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(enable);
        actionBar.setDisplayHomeAsUpEnabled(enable);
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
     * The title is shown only when the Intent carries a HeaderDashboard with a non-empty title;
     * otherwise head_title keeps its layout state. The action bar's own title is turned off so
     * only head_title shows.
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
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
        enableHome(true);
        TypedValue typedValue = new TypedValue();
        // typedValue.data holds the theme's resolved colour int, used below as the back-arrow
        // tint.
        getTheme().resolveAttribute(R.attr.themeTextColorOrgABack, typedValue, true);
        // mutate() gives this drawable its own state, so tinting it does not recolour other uses
        // of ic_back.
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_back).mutate();
        DrawableCompat.setTint(upArrow, typedValue.data);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }

    protected void setTheme() {
        // Dark status-bar icons are requested only for the white theme; the current theme is
        // applied in every case.
        if (ThemeUtil.isSimpleWhile()) {
            Tool.barTool().setLightStatusBar(this, true);
        }
        setTheme(ThemeUtil.getCurrentTheme());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen clears the like guard, builds a fresh VideoView because
        // onPause released the old one, and reloads the first page.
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

    protected void initVideoView() {
        // The base initVideoView links the new player with the layout manager and adapter, so
        // initRecyclerView must already have set mLinearLayoutManager.
        mVideoView = new VideoView(this);
        super.initVideoView(mVideoView, mLinearLayoutManager, mArticleAdapter);
    }

    //初始化RecyclerView
    private void initRecyclerView() {
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // mArticleAdapter is non-null here only because obtainPresenter created it earlier.
        mArticleAdapter.setOnItemChildClickListener(this);
        mArticleAdapter.setOnVideoItemClickListener(new OnVideoItemClickListener() {
            @Override
            public void onVideoItemClick(Object object, int position) {
                CommonUtils.postIntentEvent(object, ORG_PARTNER_STYLE_F_ACTIVITY_EVENT_TAG);
            }
        });
        mArticleAdapter.setOnItemClickListener(new DefaultAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int viewType, Object data, int position) {
                CommonUtils.postIntentEvent(data, ORG_PARTNER_STYLE_F_ACTIVITY_EVENT_TAG);
            }
        });
        mRecyclerView.setAdapter(mArticleAdapter);

        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // When a row leaves the window, playback is released only if the VideoView sits in
                // that row's fl_container and is not full screen; rows without a video layout
                // return early.
                RelativeLayout videoLayout = view.findViewById(R.id.video_item_layout);
                if (videoLayout == null) return;
                FrameLayout layout = videoLayout.findViewById(R.id.fl_container);
                if (layout == null) return;
                if (mVideoView != null && mVideoView.getParent() == layout && !mVideoView.isFullScreen()) {
                    releaseVideoView(mVideoView);
                }
            }
        });
    }

    private void initPaginate() {
        // Built once. A trigger threshold of 0 fires onLoadMore only when the last item is
        // reached, and setHasMoreDataToLoad(false) hides the loading row. hasLoadedAllItems is
        // true with no presenter or when the loaded count equals the total, for example 20 of 20.
        if (mPaginate == null) {
            Paginate.Callbacks callbacks = new Paginate.Callbacks() {
                @Override
                public void onLoadMore() {
                    if (!isLoadingMore) {
                        // The flag is set before requesting, so a repeated scroll trigger cannot
                        // start a second page.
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
                    return mPresenter == null || mPresenter.getCurrentArticleSize() == mPresenter.getTotalSize();
                }
            };

            mPaginate = Paginate.with(mRecyclerView, callbacks)
                    .setLoadingTriggerThreshold(0)
                    .build();
            mPaginate.setHasMoreDataToLoad(false);
        }
    }


    /**
     * 请求列表数据
     *
     * @param pullToRefresh 是否刷新
     */
    @Override
    protected void requestArticleList(boolean pullToRefresh) {
        // The Intent's IntentExtra supplies a path appended to the fixed API base, plus a request
        // body. A body with a special id goes to the special-list request together with the
        // dashboard's outWidget; otherwise the plain list request is used. Without a
        // HeaderDashboard or IntentExtra only the base-class step runs.
        super.requestArticleList(pullToRefresh);
        Intent intent = getIntent();
        if (intent != null) {
            HeaderDashboard intentHeaderDashboard = (HeaderDashboard) intent.getSerializableExtra("intent_home_head_sub_dashboard_article");
            if (intentHeaderDashboard != null) {
                IntentExtra intentExtra = intentHeaderDashboard.getIntentExtra();
                if (intentExtra != null) {
                    String path = "https://news.example/api/" + intentExtra.getPath();
                    IntentExtraBody intentExtraBody = intentExtra.getBody();
                    if (intentExtraBody.getSpecialId() != null) {
                        mPresenter.requestSpecialArticleList(Message.obtain(this), pullToRefresh, path, intentExtraBody, intentHeaderDashboard.getOutWidget());
                    } else {
                        mPresenter.requestArticleList(Message.obtain(this), pullToRefresh, path, intentExtraBody);
                    }
                }
            }
        }
    }

    @Override
    public OrgPartnerStyleFPresenter obtainPresenter() {
        // The adapter is made here over mArticles and shared with the presenter so results appear
        // in the list; initRecyclerView reads this field later.
        mArticleAdapter = new OrgPartnerStyleFAdapter(mArticles);
        return new OrgPartnerStyleFPresenter(ArtUtils.obtainAppComponentFromContext(this), mArticleAdapter);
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
        // Code 0 marks a page load as started and 1 as finished; other codes leave the flag
        // unchanged.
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

    @Subscriber(mode = ThreadMode.MAIN, tag = ORG_PARTNER_STYLE_F_ACTIVITY_EVENT_TAG)
    public void onGetStickyEvent(MessageWrap messageWrap) {
        // A delivery whose timestamp equals the last one stored app-wide is dropped, so two
        // deliveries stamped with the same millis are handled once. The timestamp is stored before
        // the event code is checked.
        if(GoingNewsApplication.getApplication().getEventTimeMillis() == messageWrap.getEventTimeMillis()){
            return;
        }
        GoingNewsApplication.getApplication().setEventTimeMillis(messageWrap.getEventTimeMillis());
        // 7000: 点赞事件
        if (messageWrap != null && messageWrap.getMessage() == 7000 && !isPraiseClicked) {
            isPraiseClicked = true;
            // When the user is not logged in the guard stays set, so further likes are ignored
            // until onResume clears it.
            if (!UserManager.getInstance().isLogin()) {
                ActivityUtils.showLoginActivity(this);
                return;
            }
            if (messageWrap.getParam() instanceof PraiseEventData) {
                PraiseEventData praiseEventData = (PraiseEventData) messageWrap.getParam();
                // The content type is fixed to "article" before the data reaches the presenter.
                praiseEventData.setContentType("article");
                mPresenter.doPraiseEvent(Message.obtain(this), praiseEventData);
            }
        }
    }

    /**
     * Clicks posted under the shared fragment tag are passed to CommonUtils, which acts on their
     * content.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "base_fragment_click_event_tag")
    public void onGetStickyClickEvent(MessageWrap messageWrap) {
        CommonUtils.handleIntentEvent(getContext(), messageWrap);
    }


    /**
     * 修改点赞图标
     */
    public void updatePraiseIcon(int position, int actionType) {
        // The guard is cleared first, so likes are allowed again even when the row is off screen
        // and is left unchanged. The count is parsed from the shown text and moved by one: action
        // 1 turns "12" into 13 and marks it liked, any other action turns it into 11 and marks it
        // unliked.
        isPraiseClicked = false;
        View view = mRecyclerView.getLayoutManager().findViewByPosition(position);
        if (view == null) {
            return;
        }
        CheckBox checkBox = view.findViewById(R.id.praise_iv);
        TextView textView = view.findViewById(R.id.fav_num_text);
        if (checkBox == null || textView == null) {
            return;
        }
        int praiseCount = Integer.valueOf(textView.getText().toString());
        if (actionType == 1) {
            checkBox.setChecked(true);
            checkBox.setBackground(getResources().getDrawable(R.mipmap.fav_checked));
            textView.setText(CommonUtils.handleSocialNum(praiseCount + 1));
        } else {
            checkBox.setChecked(false);
            checkBox.setBackground(getResources().getDrawable(R.mipmap.fav_normal));
            textView.setText(CommonUtils.handleSocialNum(praiseCount - 1));
        }
    }

    public void doPraiseError() {
        isPraiseClicked = false;
    }


    @Override
    protected void dataBuriedPoint(ArticleInfo articleInfo,long duration) {

        // With no outWidget the attribute stays empty, so the page module falls through to
        // "normal".
        String attribute = "";
        if(articleInfo.getOutWidget()!=null){
            attribute = articleInfo.getOutWidget().getAttribute();
        }
        // 初始化埋点对象
        BuriedPoint buriedPoint = GoingNewsApplication.getApplication().getBuriedPoint();
        //埋点上传参数-ContentType   Content类型
        buriedPoint.setContentType(articleInfo.getIntentActivity());
        //埋点上传参数-EventType  事件类型
        buriedPoint.setEventType("5");
        //埋点上传参数-PageModule  事件版块（advertising，carousel，special，normal）
        if ("advertising".equals(attribute) || "carousel".equals(attribute)
                || "special".equals(attribute)) {
            buriedPoint.setPageModule(attribute);
        } else {
            buriedPoint.setPageModule("normal");
        }
        //埋点上传参数-Sources  	稿件ID
        buriedPoint.setSources(articleInfo.getId());
        //埋点上传参数-VagPlayDuration 	播放时长
        buriedPoint.setVagPlayDuration(duration);
        //埋点上传参数-VagUrl  	视频地址
        buriedPoint.setVagUrl(articleInfo.getVideoUrl());

        mPresenter.dataBuriedPoint(buriedPoint);
    }

    @Override
    public void onItemChildClick(int position, int id,  ViewGroup parentView) {
        // Marks the play as user-started and plays the tapped position. When the position changed,
        // the mute icon on the previously playing row is hidden; mLastPos of -1 means nothing has
        // played yet, so row 0 is used.
        isUserPlay = true;
        startPlay(mVideoView, mLinearLayoutManager, mArticles, position);
        if(mCurPos != mLastPos) {
            View lastView;
            if(mLastPos == -1) {
                lastView = mLinearLayoutManager.findViewByPosition(0);
            }else {
                lastView = mLinearLayoutManager.findViewByPosition(mLastPos);
            }

            if (lastView != null) {
                RelativeLayout videoItemLayout =lastView.findViewById(R.id.video_item_layout);
                if(videoItemLayout!=null) {
                    ImageView muteImage = videoItemLayout.findViewById(R.id.mute);
                    muteImage.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onFullScreen() {


    }
}
