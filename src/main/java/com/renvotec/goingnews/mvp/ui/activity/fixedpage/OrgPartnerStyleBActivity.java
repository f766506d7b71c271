/*
 * Shows a pull-to-refresh, paginated list of a partner organisation's video articles, where each
 * list item can play its video inline in a shared RoundVideoView. The header passed in the
 * launching Intent gives the page title and the request path and body, and requestArticleList
 * sends these to OrgPartnerStyleBPresenter, which fills the adapter that shares mArticles with
 * this activity. Each onResume builds a fresh player and reloads from the first page, and onPause
 * releases it. Item taps go out as intent events on ORG_PARTNER_STYLE_B_ACTIVITY_EVENT_TAG. Praise
 * events come back in on that tag and are throttled by isPraiseClicked until updatePraiseIcon or
 * doPraiseError clears it.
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
import com.renvotec.goingnews.mvp.presenter.OrgPartnerStyleBPresenter;
import com.renvotec.goingnews.mvp.ui.adapter.OrgPartnerStyleBAdapter;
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
 * 合作机构列表B类（视频）页面
 */
public class OrgPartnerStyleBActivity extends BaseVideoActivity<OrgPartnerStyleBPresenter> implements MyVodControlView.FullScreenListener, IView, SwipeRefreshLayout.OnRefreshListener, OnItemChildClickListener {

    /**
     * The same tag is used to post item-tap intent events and to subscribe onGetStickyEvent, so
     * both sides must keep this exact string.
     */
    public final static String ORG_PARTNER_STYLE_B_ACTIVITY_EVENT_TAG = "IL GIORNALE.IT";

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.artical_list)
    RecyclerView mRecyclerView;

    @BindView(R.id.toolbar)
    Toolbar mToobar;

    @BindView(R.id.head_title)
    TextView title;

    /**
     * mVideoView is replaced on every onResume, so it must not be cached elsewhere across a pause.
     */
    protected TitleView mTitleView;
    private OrgPartnerStyleBAdapter mArticleAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private List<ArticleInfo> mArticles = new ArrayList<>();

    protected RoundVideoView mVideoView;
    /**
     * Set by onLoadMore and by handleMessage with what 0, and cleared by handleMessage with what
     * 1, so Paginate does not start a second page request while one is in flight.
     */
    private boolean isLoadingMore;
    private Paginate mPaginate;

    /**
     * The theme is applied here, before the layout id is returned for inflation, so that themed
     * attributes resolve against the chosen theme.
     */
    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        ThemeUtil.transportStatus(this);
        setTheme();
        return R.layout.activity_org_partner_style_b;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // attachBar reads the bound title view, so this runs after view binding has filled the
        // fields.
        attachBar(mToobar);
        // 启用界面左上角显示返回按钮
        enableHome(true);

        mSwipeRefreshLayout.setOnRefreshListener(this);

        //初始化列表
        initRecyclerView();

        //初始化分页加载
        initPaginate();
    }

    // 显示返回按钮
    protected void enableHome(boolean canEnable) {
        // getSupportActionBar is only non-null after setSupportActionBar in attachBar has run.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(canEnable);
        actionBar.setDisplayHomeAsUpEnabled(canEnable);
    }

    // 注意：通过复写此方法可使标题栏的上级菜单按钮（即返回键）的回调流程被运用
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives here as android.R.id.home and simply finishes the page.
        if (item.getItemId() == android.R.id.home) {
            // 当点击返回键时，退出此Activity
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The title is shown only when the Intent carries a HeaderDashboard with a non-empty title;
     * otherwise the title view keeps its layout visibility.
     */
    public void attachBar(Toolbar toolbar) {
        // 动态获取子标题栏名称
        if (null != title) {
            Intent intent = getIntent();
            if (null != intent) {
                HeaderDashboard headerDashboard = (HeaderDashboard) intent.getSerializableExtra("intent_home_head_sub_dashboard_article");
                if (null != headerDashboard && !TextUtils.isEmpty(headerDashboard.getTitle())) {
                    title.setText(headerDashboard.getTitle());
                    title.setVisibility(View.VISIBLE);
                }
            }
        }

        // The default title is hidden so that only the custom head_title view shows, and the up
        // arrow is replaced with the gray back icon.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // 去除默认Title显示
            actionBar.setDisplayShowTitleEnabled(false);
        }
        enableHome(true);
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.themeTextColorPrimary, typedValue, true);
        Drawable upArrowDrawable = getResources().getDrawable(R.drawable.ic_back_gray);
        getSupportActionBar().setHomeAsUpIndicator(upArrowDrawable);
    }

    /**
     * In the simple white theme the status bar gets dark icons before the current theme is
     * applied.
     */
    protected void setTheme() {
        if (ThemeUtil.isSimpleWhile()) {
            Tool.barTool().setLightStatusBar(this, true);
        }
        setTheme(ThemeUtil.getCurrentTheme());
    }

    /**
     * The praise flag is reset here, so returning from the login screen opened by onGetStickyEvent
     * makes praise taps work again.
     */
    @Override
    protected void onResume() {
        super.onResume();

        //进入列表后，重置点赞点击状态
        isPraiseClicked = false;

        //初始化视频播放组件
        initVideoView();

        //刷新数据
        requestArticleList(true);
    }

    /**
     * A fresh location triggers a reload from the first page.
     */
    @Override
    public void onGetLocation() {
        // 请求最新地址后，刷新列表
        requestArticleList(true);
    }

    /**
     * Releasing on pause pairs with the new player built in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();

        //释放播放器资源
        releaseVideoView(mVideoView);
    }

    /**
     * mLinearLayoutManager and mArticleAdapter must already exist, which holds because initData
     * runs before the first onResume.
     */
    protected void initVideoView() {
        mVideoView = new RoundVideoView(this);
        mVideoView.setPlayViewBackgroundResource(R.drawable.bg_round_cardview);

        super.initVideoView(mVideoView, mLinearLayoutManager, mArticleAdapter);
    }

    /**
     * 初始化RecycleView
     */
    private void initRecyclerView() {
        //初始化述项布局
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        // mArticleAdapter is created in obtainPresenter and used below without a null check, so
        // obtainPresenter must have run before this method.
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        // 设置子控件点击监听（播放视频）
        mArticleAdapter.setOnItemChildClickListener(this);

        //设置视频item点击监听
        mArticleAdapter.setOnVideoItemClickListener(new OnVideoItemClickListener() {
            // Video taps and plain item taps both post the item data as an intent event, which the
            // base click subscriber then turns into navigation.
            @Override
            public void onVideoItemClick(Object data, int position) {

                //发布意图事件（进入详情页）
                CommonUtils.postIntentEvent(data, ORG_PARTNER_STYLE_B_ACTIVITY_EVENT_TAG);
            }
        });

        //设置普通item点击监听
        mArticleAdapter.setOnItemClickListener(new DefaultAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int viewType, Object data, int position) {

                //发布意图事件（进入详情页）
                CommonUtils.postIntentEvent(data, ORG_PARTNER_STYLE_B_ACTIVITY_EVENT_TAG);
            }
        });
        // The adapter is attached only after its listeners are set, so no tap reaches an adapter
        // without a handler.
        mRecyclerView.setAdapter(mArticleAdapter);

        //监听recyclerview子item的生命周期
        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // Items without a video layout or play container are ignored, so only video rows
                // can release the player.
                RelativeLayout itemLayout = (RelativeLayout) view.findViewById(R.id.video_item_layout);
                if (itemLayout == null) return;

                //仅处理包含播放容器的item
                FrameLayout playView = (FrameLayout) itemLayout.findViewById(R.id.fl_container);
                if (playView == null) return;

                //全屏播放时不释放播放器
                if (mVideoView.getParent() == playView && !mVideoView.isFullScreen()) {
                    // The player is released only when it sits inside the container of the item
                    // that scrolled away and is not in full screen; a full-screen player has left
                    // that container, so scrolling keeps it playing.
                    releaseVideoView(mVideoView);
                }
            }
        });
    }

    /**
     * The guard lets this run more than once without building a second Paginate.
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
                    // With no presenter, paging is treated as finished; otherwise it ends when the
                    // loaded count equals the total, for example 20 of 20.
                    return mPresenter == null ? true : mPresenter.getCurrentArticleSize() == mPresenter.getTotalSize();
                }
            };

            // A threshold of 0 asks for the next page only when the last item becomes visible.
            mPaginate = Paginate.with(mRecyclerView, callbacks)
                    .setLoadingTriggerThreshold(0)
                    .build();
            // Paging starts disabled.
            mPaginate.setHasMoreDataToLoad(false);
        }
    }

    /**
     * The request is sent only when the Intent has a HeaderDashboard with an IntentExtra;
     * otherwise only the base class work runs.
     */
    @Override
    protected void requestArticleList(boolean bIsRefresh) {
        super.requestArticleList(bIsRefresh);
        Intent intent = getIntent();
        if (null != intent) {
            HeaderDashboard headerDashboard = (HeaderDashboard) intent.getSerializableExtra("intent_home_head_sub_dashboard_article");
            if (null != headerDashboard) {
                IntentExtra intentExtra = headerDashboard.getIntentExtra();
                if (null != intentExtra) {
                    // The endpoint is a fixed base address followed by the path taken from the
                    // intent extra.
                    String url = "https://news.example/api/" + intentExtra.getPath();
                    IntentExtraBody intentExtraBody = intentExtra.getBody();

                    //针对合作机构的专题页面处理
                    if (null != intentExtraBody.getSpecialId()) {
                        // A body with a special id takes the special-topic request, which also
                        // gets the header's out widget; all other bodies take the plain article
                        // request.
                        mPresenter.requestSpecialArticleList(Message.obtain(this), bIsRefresh, url, intentExtraBody, headerDashboard.getOutWidget());
                    } else {
                        mPresenter.requestArticleList(Message.obtain(this), bIsRefresh, url, intentExtraBody);
                    }
                }
            }
        }
    }

    @Override
    public OrgPartnerStyleBPresenter obtainPresenter() {
        // The adapter and this activity share the same mArticles list, so items the presenter adds
        // to the adapter are also seen by startPlay.
        mArticleAdapter = new OrgPartnerStyleBAdapter(mArticles);
        return new OrgPartnerStyleBPresenter(ArtUtils.obtainAppComponentFromContext(this), mArticleAdapter);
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

    /**
     * Only what values 0 and 1 are used; both switch the load-more flag, and all other values are
     * ignored.
     */
    @Override
    public void handleMessage(@NonNull Message message) {
        Preconditions.checkNotNull(message);
        switch (message.what) {
            case 0: /**准备加载更多*/
                isLoadingMore = true;
                break;

            case 1: /**加载更多完毕*/
                isLoadingMore = false;
                break;

            default:
                break;
        }
    }

    @Override
    public void onFullScreen() {
    }

    @Override
    public void onRefresh() {
        //刷新数据
        requestArticleList(true);
    }

    /**
     * 处理点赞点击事件的flag，避免用户快速点击造成多次响应处理
     * 处理流程：第一次点击事件，用户处理，之后设置flag为true，点击无效；
     *         点赞处理完成或出错后设置为false，下次点击有效
     */
    private boolean isPraiseClicked = false;

    //处理事件总线传送的事件
    @Subscriber(tag = ORG_PARTNER_STYLE_B_ACTIVITY_EVENT_TAG, mode = ThreadMode.MAIN)
    public void onGetStickyEvent(MessageWrap message) {
        // Events are deduplicated by their time stamp against one value held by the application,
        // so a repeated delivery of the same event is dropped.
        if (GoingNewsApplication.getApplication().getEventTimeMillis() == message.getEventTimeMillis()) {
            return;
        }

        //保存事件的最新接受时间
        GoingNewsApplication.getApplication().setEventTimeMillis(message.getEventTimeMillis());

        //检查数据对象是否正确
        if (null != message
                && message.getMessage() == 7000
                && isPraiseClicked == false) {
            // The flag is set before the login check, so a logged-out tap also blocks later taps
            // until onResume resets the flag.
            isPraiseClicked = true;

            //先检查是否是登录用户
            if (UserManager.getInstance().isLogin() == false) {
                //引导用户登录
                ActivityUtils.showLoginActivity(this);
                // Code 7000 is handled as a praise event; the payload is used only when it is a
                // PraiseEventData, and it is tagged as article content before being passed to the
                // presenter.
                return;
            }

            //处理点赞事件
            if (message.getParam() instanceof PraiseEventData) {
                PraiseEventData praiseEventData = (PraiseEventData) message.getParam();
                praiseEventData.setContentType("article");
                mPresenter.doPraiseEvent(Message.obtain(this), praiseEventData);
            }
        }
    }

    @Override
    public void onItemChildClick(int position, int type, @NonNull ViewGroup parent) {
        // mCurPos and mLastPos are updated by startPlay in the base class, so they are read only
        // after that call.
        isUserPlay = true;
        startPlay(mVideoView, mLinearLayoutManager, mArticles, position);

        // 隐藏上一用户点击播放button
        if (mCurPos != mLastPos) {
            View lastView;

            // A last position of -1 means nothing has played yet, so the mute icon of the first
            // item is hidden instead.
            if (mLastPos == -1) {
                lastView = mLinearLayoutManager.findViewByPosition(0);
            } else {
                lastView = mLinearLayoutManager.findViewByPosition(mLastPos);
            }

            if (null != lastView) {
                RelativeLayout itemLayout = (RelativeLayout) lastView.findViewById(R.id.video_item_layout);
                if (null != itemLayout) {
                    ImageView muteIcon = (ImageView) itemLayout.findViewById(R.id.mute);
                    muteIcon.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Intent events from any page's base click tag are handled here while this activity is
     * subscribed.
     */
    @Subscriber(tag = "base_fragment_click_event_tag", mode = ThreadMode.MAIN)
    public void onGetStickyClickEvent(MessageWrap message) {

        //处理意图
        CommonUtils.handleIntentEvent(getContext(), message);
    }

    /**更改赞数量和赞图标
     *
     * @param type 0 - 取消赞，1 - 点赞
     */
    public void updatePraiseIcon(int position, int type) {
        // Clearing the flag first lets the next praise tap through, even when the item has
        // scrolled off screen and nothing is redrawn.
        isPraiseClicked = false;

        View itemView = mRecyclerView.getLayoutManager().findViewByPosition(position);

        if (null != itemView) {
            CheckBox praiseIconView = (CheckBox) itemView.findViewById(R.id.praise_iv);
            TextView favNumText = (TextView) itemView.findViewById(R.id.fav_num_text);
            if (null != praiseIconView && null != favNumText) {
                String content = favNumText.getText().toString();
                // The displayed count must be a plain integer, because Integer.valueOf throws
                // NumberFormatException for any other text.
                int favNum = Integer.valueOf(content);
                if (type == 1) {
                    praiseIconView.setChecked(true);
                    Drawable drawable = getResources().getDrawable(R.mipmap.fav_checked);
                    praiseIconView.setBackground(drawable);
                    // The count is changed by one from the shown text: "12" with type 1 becomes
                    // handleSocialNum(13), and with any other type it becomes handleSocialNum(11).
                    favNumText.setText(CommonUtils.handleSocialNum(favNum + 1));
                } else {
                    praiseIconView.setChecked(false);
                    Drawable drawable = getResources().getDrawable(R.mipmap.fav_normal);
                    praiseIconView.setBackground(drawable);
                    favNumText.setText(CommonUtils.handleSocialNum(favNum - 1));
                }
            }
        }
    }

    /**点赞出错处理*/
    public void doPraiseError() {
        isPraiseClicked = false;
    }

    //处理浏览埋点
    @Override
    protected void dataBuriedPoint(ArticleInfo articleInfo, long playDuration) {
        // An article with no out widget gets the "normal" module.
        String outWidget = "";
        if (null != articleInfo.getOutWidget()) {
            outWidget = articleInfo.getOutWidget().getAttribute();
        }

        BuriedPoint buriedPoint = GoingNewsApplication.getApplication().getBuriedPoint();
        buriedPoint.setContentType(articleInfo.getIntentActivity());
        buriedPoint.setEventType("5");
        // Only the advertising, carousel and special widgets keep their own name as the page
        // module; any other attribute, such as "banner", is recorded as "normal".
        if ("advertising".equals(outWidget)
                || "carousel".equals(outWidget)
                || "special".equals(outWidget)) {
            buriedPoint.setPageModule(outWidget);
        } else {
            buriedPoint.setPageModule("normal");
        }
        buriedPoint.setSources(articleInfo.getId());
        buriedPoint.setVagPlayDuration(playDuration);
        buriedPoint.setVagUrl(articleInfo.getVideoUrl());

        // The application's single BuriedPoint object is filled in place and then handed to the
        // presenter.
        mPresenter.dataBuriedPoint(buriedPoint);
    }
}
