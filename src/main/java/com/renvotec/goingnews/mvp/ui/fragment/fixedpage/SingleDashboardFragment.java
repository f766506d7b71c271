/*
 * Shows one news channel as a vertical article list, with an optional header bar above it and a
 * single shared video player that is moved into whichever row the user taps. The presenter loads
 * pages into the list it shares with the adapter. Paginate asks for more pages, and handleMessage
 * flips the loading flag that Paginate reads. Event-bus subscribers handle likes, weather cards
 * and intent clicks, and the like and weather handlers act only on events carrying this fragment's
 * hash code. Location state is checked before each list request and before each weather lookup,
 * and missing permission ends in a request flow or placeholder text.
 */
package com.renvotec.goingnews.mvp.ui.fragment.fixedpage;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.Address;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renvotec.goingnews.GoingNewsApplication;
import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.login.UserManager;
import com.renvotec.goingnews.app.utils.ActivityUtils;
import com.renvotec.goingnews.app.utils.CommonUtils;
import com.renvotec.goingnews.app.utils.LocationUtils;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.model.entity.buriedpoint.BuriedPoint;
import com.renvotec.goingnews.mvp.model.entity.event.MessageWrap;
import com.renvotec.goingnews.mvp.model.entity.event.PraiseEventData;
import com.renvotec.goingnews.mvp.model.entity.mainframe.IntentExtra;
import com.renvotec.goingnews.mvp.model.entity.mainframe.IntentExtraBody;
import com.renvotec.goingnews.mvp.model.entity.mainframe.Widgets;
import com.renvotec.goingnews.mvp.model.entity.mainframe.WidgetsParam;
import com.renvotec.goingnews.mvp.model.entity.weather.WeatherDayData;
import com.renvotec.goingnews.mvp.model.entity.weather.WeatherInfo;
import com.renvotec.goingnews.mvp.presenter.SingleDashboardPresenter;
import com.renvotec.goingnews.mvp.ui.activity.MainActivity;
import com.renvotec.goingnews.mvp.ui.adapter.ArticleAdapter;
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
import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.http.imageloader.ImageLoader;
import me.jessyan.art.http.imageloader.glide.ImageConfigImpl;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.utils.DeviceUtils;
import me.jessyan.art.utils.LanguageKeeper;
import me.jessyan.art.utils.Preconditions;
import me.jessyan.art.utils.SPUtils;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

import timber.log.Timber;

import xyz.doikki.videoplayer.player.VideoViewManager;

/**
 * ================================================
 * 各种频道
 * <p>
 * ================================================
 */
public class SingleDashboardFragment extends BaseVideoFragment<SingleDashboardPresenter> implements IView, View.OnClickListener,
        MyVodControlView.FullScreenListener,
        SwipeRefreshLayout.OnRefreshListener, OnItemChildClickListener, EasyPermissions.PermissionCallbacks {

    /** 事件类型由页面名_Event_操作名构成 **/
    public static final String SINGLE_DASHBOARD_FRAGMENT_EVENT_TAG = "single_dashboard_fragment_event_tag";

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private RelativeLayout mEmptyDataLayout;

    private LinearLayoutManager mLinearLayoutManager;
    private ArticleAdapter mArticleAdapter;

    private ImageLoader mImageLoader;

    private RelativeLayout rootLayout;
    private Paginate mPaginate;
    /**
     * Set by Paginate's onLoadMore and by handleMessage; while true, Paginate reports loading and
     * further onLoadMore calls do nothing.
     */
    private boolean isLoadingMore;

    private AppComponent mAppComponent;

    /**
     * Both fine and coarse location must be granted for isGranted to pass; the same array is used
     * for the list request, the weather card and the runtime permission request.
     */
    String permissions[] = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * Row of the weather card from the last EVENT_BUS_GET_WEATHER while visible;
     * onPermissionsGranted fetches weather for this row, because the grant callback carries no
     * position.
     */
    int weatherPosition;
    /**
     * True after onPause while visible; the next requestTvInfoDetail call consumes it and returns
     * without loading, while onResume (when visible) and onRefresh clear it first.
     */
    private boolean isCalledPause = false;

    /**
     * The same list instance is handed to the adapter in obtainPresenter, so startPlay reads the
     * rows the adapter shows.
     */
    private List<ArticleInfo> mArticles = new ArrayList<>();
    private RoundVideoView mVideoView;

    private boolean isUserPlay = false;

    /**
     * Top-level row last tapped; used by the like-status refresh when the event has no parent row.
     */
    private int clickecPos;

    /**
     * Guards against sending a second like request before the first is answered; cleared by
     * updatePraiseIcon, doPraiseError and onResume.
     */
    private boolean isPraiseClicked = false;

    public static SingleDashboardFragment newInstance() {
        SingleDashboardFragment dashboardFragment = new SingleDashboardFragment();
        return dashboardFragment;
    }

    @Override
    public View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The ids looked up below must exist in this layout; rootLayout later receives the header
        // view.
        View view = inflater.inflate(R.layout.fragment_single_dashboard, container, false);

        rootLayout = view.findViewById(R.id.article_main_layout);
        mRecyclerView = view.findViewById(R.id.artical_list);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        mEmptyDataLayout = view.findViewById(R.id.empty_data);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // mVideoView is created in initData, so this relies on initData having run before the
        // first onResume.
        mVideoView.resume();
        isPraiseClicked = false;
        if (getUserVisibleHint()) {
            isCalledPause = false;
        }

        // A like made on another screen is stored on the application object; it is applied to the
        // visible row when the list comes back.
        if (GoingNewsApplication.getApplication().isSocialAction() && GoingNewsApplication.getApplication().getPraiseEventData() != null) {
            PraiseEventData data = GoingNewsApplication.getApplication().getPraiseEventData();
            updatePraiseIcon(data.getParentPosition(), data.getPosition(), data.getPraise());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mVideoView.pause();
        // Only a visible page marks the pause, so a hidden tab paging in the background is not
        // blocked by it.
        if (getUserVisibleHint()) {
            isCalledPause = true;
        }
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Order matters: initRecyclerView uses the adapter built in obtainPresenter, and
        // initVideoView then hands the layout manager and adapter to the base class.
        initRecyclerView();
        initPaginate();

        initVideoView();

        Bundle bundle = getArguments();

        // The header widget list is optional; without it no header is added and the list keeps its
        // layout position.
        List<Widgets> widgets = (List<Widgets>) bundle.getSerializable("home_head_widgets");
        if (widgets != null) {
            initHeadWidget(widgets);
        }

        // Loads the first page here only when the base class has not yet reported visibility and
        // nothing is loaded; otherwise onFragmentVisibleChange handles it.
        if (!hasVisibleCalled && getUserVisibleHint()) {
            if (mPresenter.getCurrentArticleSize() == 0) {
                requestTvInfoDetail(true);
            }
        }
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        // Becoming visible with an empty list resets the model and loads page one, while going
        // hidden always stops the shared player.
        if (isVisible) {
            if (mPresenter.getCurrentArticleSize() == 0) {
                mPresenter.resetModel(ArtUtils.obtainAppComponentFromContext(GoingNewsApplication.getApplication()));
                requestTvInfoDetail(true);
            }
        } else {
            releaseVideoView();
        }
    }

    /**
     * Inflates the header chosen by the first widget whose attribute is "headComponent", pins it
     * to the top of rootLayout and places the refresh layout below it.
     */
    private void initHeadWidget(List<Widgets> widgets) {
        RelativeLayout.LayoutParams headViewParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        LayoutInflater headLayoutInflater = this.getLayoutInflater();

        //查找头部组件的参数
        WidgetsParam headParam = null;
        // Only the first matching widget is used; if none matches, nothing is added and the
        // refresh layout is not repositioned.
        for (Widgets w : widgets) {
            if ("headComponent".equals(w.getAttribute())) {
                headParam = w.getParams();
                break;
            }
        }

        if (headParam != null) {
            int layoutResId;
            if (headParam.getStyle().equals("1")) {
                layoutResId = R.layout.head_style_1;
            } else if (headParam.getStyle().equals("2")) {
                layoutResId = R.layout.head_style_2;
            } else if (headParam.getStyle().equals("3")) {
                layoutResId = R.layout.head_style_3;
            } else if (headParam.getStyle().equals("4")) {
                layoutResId = R.layout.head_style_4;
            } else if (headParam.getStyle().equals("5")) {
                layoutResId = R.layout.head_style_5;
            } else if (headParam.getStyle().equals("6")) {
                layoutResId = R.layout.head_style_6;
            } else if (headParam.getStyle().equals("7")) {
                // Styles 7 and 8 each have two layouts; language IDs "3", "4" or "5" pick the
                // plain one and any other ID picks the "_china" one.
                if (LanguageKeeper.getLanguageID(getContext()).equals("3")
                        || LanguageKeeper.getLanguageID(getContext()).equals("4")
                        || LanguageKeeper.getLanguageID(getContext()).equals("5")) {
                    layoutResId = R.layout.head_style_7;
                } else {
                    layoutResId = R.layout.head_style_7_china;
                }
            } else if (headParam.getStyle().equals("8")) {
                if (LanguageKeeper.getLanguageID(getContext()).equals("3")
                        || LanguageKeeper.getLanguageID(getContext()).equals("4")
                        || LanguageKeeper.getLanguageID(getContext()).equals("5")) {
                    layoutResId = R.layout.head_style_8;
                } else {
                    layoutResId = R.layout.head_style_8_china;
                }
            } else {//默认为style 2样式
                layoutResId = R.layout.head_style_2;
            }
            View headView = headLayoutInflater.inflate(layoutResId, null);

            ImageView logoView = headView.findViewById(R.id.app_logo);
            TextView changeLangTv = headView.findViewById(R.id.change_lang_tv);
            // Each header layout may omit any of these views, so every lookup is null-checked and
            // only the views present get text, images or listeners.
            if (changeLangTv != null) {
                // Language IDs outside "1" to "5" leave the layout's own text.
                if (LanguageKeeper.getLanguageID(getContext()).equals("2")) {
                    changeLangTv.setText("中文");
                } else if (LanguageKeeper.getLanguageID(getContext()).equals("1")) {
                    changeLangTv.setText("Italia");
                } else if (LanguageKeeper.getLanguageID(getContext()).equals("3")) {
                    changeLangTv.setText("English");
                } else if (LanguageKeeper.getLanguageID(getContext()).equals("4")) {
                    changeLangTv.setText("German");
                } else if (LanguageKeeper.getLanguageID(getContext()).equals("5")) {
                    changeLangTv.setText("French");
                }
            }
            if (logoView != null) {
                // The logo keeps the layout's default image when the widget gives no logo URL.
                if (!TextUtils.isEmpty(headParam.getLogoImg())) {
                    mImageLoader.loadImage(getContext(),
                            ImageConfigImpl.builder()
                                    .url(headParam.getLogoImg())
                                    .imageView(logoView)
                                    .build());
                }
            }
            headViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            rootLayout.addView(headView, headViewParams);

            RelativeLayout offlineReadLayout = headView.findViewById(R.id.offline_read_layout);
            if (offlineReadLayout != null) {
                offlineReadLayout.setOnClickListener(this);
            }

            TextView search = headView.findViewById(R.id.search);
            if (search != null) {
                search.setOnClickListener(this);
            }
            View scan = headView.findViewById(R.id.app_scan_qrcode);
            if (scan != null) {
                scan.setOnClickListener(this);
            }

            RelativeLayout changeLangLayout = headView.findViewById(R.id.change_lang_layout);
            if (changeLangLayout != null) {
                // The language menu lives on MainActivity; inside any other host activity the tap
                // does nothing.
                changeLangLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getActivity() instanceof MainActivity) {
                            ((MainActivity) getActivity()).showChangeLangMenu();
                        }
                    }
                });
            }

            // The rule points at R.id.head_root_layout, so each header layout's root must carry
            // that id, or the list is not placed below the header.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSwipeRefreshLayout.getLayoutParams();
            layoutParams.addRule(RelativeLayout.BELOW, R.id.head_root_layout);
        }
    }

    @Override
    protected void dataBuriedPoint(ArticleInfo articleInfo, long lastPlayDurtion) {
        String intentType = "";
        if (articleInfo.getOutWidget() != null) {
            intentType = articleInfo.getOutWidget().getAttribute();
        }
        BuriedPoint buriedPoint = GoingNewsApplication.getApplication().getBuriedPoint();
        buriedPoint.setContentType(articleInfo.getIntentActivity()); //文章类型
        buriedPoint.setEventType("5");

        // Only these three widget attributes are reported as the page module; an article without
        // an outer widget, or with any other attribute, is reported as "normal".
        if ("advertising".equals(intentType)
                || "carousel".equals(intentType)
                || "special".equals(intentType)) {
            buriedPoint.setPageModule(intentType);
        } else {
            buriedPoint.setPageModule("normal");
        }

        buriedPoint.setSources(articleInfo.getId()); //点击内容ID, 传文章id
        // The value comes from releaseVideoView, which stores the play position at release, or 0
        // if the video was not playing.
        buriedPoint.setVagPlayDuration(lastPlayDurtion); //视频播放时长
        buriedPoint.setVagUrl(articleInfo.getVideoUrl()); //视频播放地址
        mPresenter.dataBuriedPoint(buriedPoint);
    }

    private void initRecyclerView() {
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mArticleAdapter.setOnItemChildClickListener(this);
        // Taps on video rows and on plain rows are turned into intent events the same way; a plain
        // row tap also records its position for the like-status refresh.
        mArticleAdapter.setOnVideoItemClickListener(new OnVideoItemClickListener() {
            @Override
            public void onVideoItemClick(Object articleInfo, int position) {
                CommonUtils.postIntentEvent(articleInfo);
            }
        });
        mArticleAdapter.setOnItemClickListener(new DefaultAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int viewType, Object data, int position) {
                clickecPos = position;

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
                // Rows without the video layout or its container never host the player, so their
                // detach is ignored.
                RelativeLayout playerRbl = view.findViewById(R.id.video_item_layout);
                if (playerRbl == null) {
                    return;
                }
                FrameLayout frameLayout = playerRbl.findViewById(R.id.fl_container);
                if (frameLayout == null) {
                    return;
                }
                // A row holding the playing video that scrolls off screen stops the player.
                // Fullscreen is the exception, because the player then lives outside the list and
                // detaching must not stop it.
                if (!mVideoView.isFullScreen() && CommonUtils.isViewInside(mVideoView, view)) {
                    releaseVideoView();
                }
            }
        });
    }

    private void initPaginate() {
        // Unbinds any earlier Paginate so two instances never watch the same RecyclerView.
        if (mPaginate != null) {
            mPaginate.unbind();
            mPaginate = null;
        }

        Paginate.Callbacks callbacks = new Paginate.Callbacks() {

            @Override
            public void onLoadMore() {
                // The flag stops a second page request while one is still running.
                if (!isLoadingMore) {
                    isLoadingMore = true;
                    requestTvInfoDetail(false);
                }
            }

            @Override
            public boolean isLoading() {
                return isLoadingMore;
            }

            @Override
            public boolean hasLoadedAllItems() {
                // Paging stops when the presenter is gone or when the loaded count equals the
                // server total.
                return mPresenter == null || mPresenter.getCurrentArticleSize() == mPresenter.getTotalSize();
            }
        };

        // Threshold 0 triggers onLoadMore only when the last item is reached; more data is turned
        // off at the start and is expected to be turned on elsewhere once pages exist.
        mPaginate = Paginate.with(mRecyclerView, callbacks)
                .setLoadingTriggerThreshold(0)
                .build();
        mPaginate.setHasMoreDataToLoad(false);
    }

    @Override
    protected void requestTvInfoDetail(boolean pullToRefresh) {
        // A request made right after a visible pause is dropped once and the flag is reset, so the
        // next call goes through.
        if (isCalledPause) {
            isCalledPause = false;
            return;
        }
        if (mPresenter == null) {
            return;
        }

        //检查定位权限
        if (!Tool.perms().isLocationServiceOn()) {
            GoingNewsApplication.getApplication().setLocation(null);
        } else {
            if (!Tool.perms().isGranted(permissions)) {
                GoingNewsApplication.getApplication().setLocation(null);
            }
        }

        Bundle bundle = getArguments();
        // The request target comes only from the "home_head_sub_dashboard_article" argument;
        // without it, its intent extra or its body, no request is sent.
        HeaderDashboard headerDashboard = (HeaderDashboard) bundle.getSerializable("home_head_sub_dashboard_article");
        if (headerDashboard != null && headerDashboard.getIntentExtra() != null && headerDashboard.getIntentExtra().getBody() != null) {
            String server = "https://news-api.example/api/";
            IntentExtra intentExtra = headerDashboard.getIntentExtra();
            // The endpoint is the fixed base URL followed by the intent extra's path.
            String host = server + intentExtra.getPath();

            IntentExtraBody body = intentExtra.getBody();
            //发送请求
            mPresenter.requestArticleList(Message.obtain(this), pullToRefresh, host, body);
            // The regional-limits flag from the same body decides how location is handled after
            // the list request is sent.
            requestLocationInfo(body.getIsRegionalLimits());
        }

    }

    @Override
    public SingleDashboardPresenter obtainPresenter() {
        // Builds the adapter over mArticles here, before initData, because initRecyclerView and
        // initVideoView both use it.
        mAppComponent = ArtUtils.obtainAppComponentFromContext(getContext());
        mImageLoader = mAppComponent.imageLoader();
        mArticleAdapter = new ArticleAdapter(mArticles, this);
        SingleDashboardPresenter presenter = new SingleDashboardPresenter(
                ArtUtils.obtainAppComponentFromContext(GoingNewsApplication.getApplication()),
                mArticleAdapter);

        //沿用旧 Presenter 的分页状态
        if (mPresenter != null) {
            presenter.setIsFirst(mPresenter.getIsFirst());
            presenter.setTotalSize(mPresenter.getTotalSize());
            presenter.setLastReqPage(mPresenter.getLastReqPage());
            presenter.setCurrentArticleSize(mPresenter.getCurrentArticleSize());
        }

        return presenter;
    }

    @Override
    public void showLoading() {
        // Null-checked so presenter calls made before initView bind the layout do nothing.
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
        // what 0 marks a page load as running and 1 as finished; any other value is ignored.
        switch (message.what) {
            case 0:
                isLoadingMore = true;
                break;
            case 1:
                isLoadingMore = false;
                break;
        }
    }

    /**
     * Moves the shared player into the tapped row and starts it; parentLayout is non-null when the
     * video sits inside a nested list, and then position indexes that row's widget content.
     */
    protected void startPlay(int parentPos, int position, ViewGroup parentLayout) {
        if (mArticles.size() == 0) {
            return;
        }
        // The tracked position is parentPos for a plain row and parentPos + position for a nested
        // item, for example row 4, item 2 gives 6.
        int realPos = 0;
        if (parentLayout != null) {
            realPos = parentPos + position;
        } else {
            realPos = parentPos;
        }
        // Tapping the video that is already playing in the same view does nothing, so playback is
        // not restarted.
        if (mCurPos == realPos && CommonUtils.isViewInside(mVideoView, parentLayout != null ? parentLayout : mLinearLayoutManager.findViewByPosition(parentPos))) return;
        if (mCurPos != -1) {
            releaseVideoView();
        }

        // The article is always read at parentPos; for a nested item the child article is taken
        // from its widget content below.
        ArticleInfo articleInfo = mArticles.get(parentPos);
        View itemView;
        if (parentLayout == null) {
            itemView = mLinearLayoutManager.findViewByPosition(parentPos);
        } else {
            itemView = parentLayout;
        }
        // The row may be scrolled off screen or have no player container; then nothing starts and
        // mCurPos stays -1 if a previous video was released.
        if (itemView == null) {
            return;
        }
        RelativeLayout playerRbl = itemView.findViewById(R.id.video_item_layout);
        if (playerRbl == null) {
            return;
        }
        FrameLayout mContainer = playerRbl.findViewById(R.id.fl_container);
        if (mContainer == null) {
            return;
        }
        prepareView = mContainer.findViewById(R.id.article_large_video);
        ImageView playBtn = prepareView.findViewById(R.id.start_play);

        if (parentLayout == null) { //正常的视频
            // An empty video URL still sets a URL, "error", and hides the play button, so the
            // player shows its failure state.
            if (TextUtils.isEmpty(articleInfo.getVideoUrl())) {
                if (playBtn != null) playBtn.setVisibility(View.GONE);
                mVideoView.setUrl("error");
            } else {
                if (playBtn != null) playBtn.setVisibility(View.VISIBLE);
                mVideoView.setUrl(articleInfo.getVideoUrl());
            }
        } else if (articleInfo.getWidget() != null && articleInfo.getWidget().getContent() != null) {  //视频与图片并列的节点
            ArticleInfo childArticle = (ArticleInfo) articleInfo.getWidget().getContent().get(position);
            if (childArticle != null) {
                if (TextUtils.isEmpty(childArticle.getVideoUrl())) {
                    if (playBtn != null) playBtn.setVisibility(View.GONE);
                    mVideoView.setUrl("error");
                } else {
                    if (playBtn != null) playBtn.setVisibility(View.VISIBLE);
                    mVideoView.setUrl(childArticle.getVideoUrl());
                }
            }
        }

        // The row's preview view becomes the controller's prepare component, so it shows until
        // playback begins.
        mController.addControlComponent(prepareView, true);

        // Detaches the player from its previous row first, since a view can only have one parent.
        CommonUtils.removeViewFormParent(mVideoView);

        FrameLayout frameLayout = itemView.findViewById(R.id.fl_container);
        // Width is the screen width less 5 dp on each side, and height keeps 16:9; for example
        // 1080 px at density 3 gives 1080 - 30 = 1050 by 1050 * 9 / 16 = 590 px.
        int screenWidth = (int) DeviceUtils.getScreenWidth(getActivity()) - DeviceUtils.dpToPixel(getActivity(), 5) * 2;
        int height = screenWidth * 9 / 16;
        if (articleInfo.getWidget() != null && articleInfo.getWidget().getParams() != null) {
            // A "fit" picture style removes another 5 dp per side, so the same screen gives 1020
            // by 573 px.
            if ("fit".equals(articleInfo.getWidget().getParams().getPictureStyle())) {
                screenWidth = screenWidth - DeviceUtils.dpToPixel(getActivity(), 5) * 2;
                height = screenWidth * 9 / 16;
            }
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth, height);
        // Added at index 0 so the row's other children, such as the preview and buttons, stay
        // drawn above the player.
        frameLayout.addView(mVideoView, 0, params);
        // Registering under "video_list" lets releaseVideoView release it by that tag.
        VideoViewManager.instance().add(mVideoView, "video_list");

        mVideoView.start();
        // Set only after start succeeds; earlier returns leave the previous value as it was.
        mCurPos = realPos;
    }

    /**
     * 释放VideoView
     */
    public void releaseVideoView() {
        // Does nothing before the player exists or after the fragment has left its activity.
        if (mVideoView != null && getActivity() != null) {
            // The play position is saved before release, since release stops playback; it is 0
            // when paused or idle, and is logged in seconds.
            lastPlayDuration = mVideoView.isPlaying() ? mVideoView.getCurrentPosition() : 0;
            Timber.d("video## releaseVideoView lastPlayDuration: " + lastPlayDuration / 1000);

            mVideoView.release();
            if (mVideoView.isFullScreen()) {
                mVideoView.stopFullScreen();
            }
            // Exits fullscreen and forces portrait so a released fullscreen video does not leave
            // the screen rotated.
            if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            VideoViewManager.instance().releaseByTag("video_list");
            // -1 means no row holds the player; startPlay and onItemChildClick test against it.
            mCurPos = -1;
        }
    }


    private void updateMuteStatus(ImageView muteiv, boolean isMute) {
        mVideoView.setMute(isMute);
        if (mVideoView.isMute()) {
            muteiv.setImageResource(R.drawable.ic_video_mute);
        } else {
            muteiv.setImageResource(R.drawable.ic_video_un_mute);
        }
    }

    private void initVideoView() {
        // One player instance serves the whole list and is moved between rows by startPlay.
        mVideoView = new RoundVideoView(getActivity());
        mVideoView.setPlayViewBackgroundResource(R.drawable.bg_round_cardview);
        super.initVideoView(mVideoView, mLinearLayoutManager, mArticleAdapter);
    }

    @Override
    public void onRefresh() {
        // Cleared first so pull-to-refresh is never swallowed by the pause guard in
        // requestTvInfoDetail.
        isCalledPause = false;
        requestTvInfoDetail(true);
    }

    /**
     * 接收到分发到事件
     *
     * @param msgWrap 事件类
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = SINGLE_DASHBOARD_FRAGMENT_EVENT_TAG)
    public void onGetStickyEvent(MessageWrap msgWrap) {
        // Several channel fragments may share the bus tag; only the fragment whose hashCode the
        // sender put in the event handles it.
        if (msgWrap == null || this.hashCode() != msgWrap.getHashCode()) {
            return;
        }

        switch (msgWrap.getMessage()) {
            case EVENT_BUS_PRAISE:
                // A second like tap before the answer arrives is ignored.
                if (isPraiseClicked) {
                    return;
                }
                isPraiseClicked = true;

                // A logged-out user is sent to login; the flag stays set until onResume clears it
                // on return.
                if (!UserManager.getInstance().isLogin()) {
                    ActivityUtils.showLoginActivity(getActivity());
                } else {
                    if (msgWrap.getParam() instanceof PraiseEventData) {
                        PraiseEventData data = (PraiseEventData) msgWrap.getParam();
                        // The content type is fixed to "article" before the presenter sends the
                        // like.
                        data.setContentType("article");
                        mPresenter.doPraiseEvent(Message.obtain(this), data);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 刷新点赞状态
     *
     * @param msgWrap 事件类
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "base_fragment_refresh_praise_status_event_tag")
    public void onGetStickyRefreshPraiseStatusEvent(MessageWrap msgWrap) {
        if (msgWrap.getParam() instanceof PraiseEventData) {
            PraiseEventData data = (PraiseEventData) msgWrap.getParam();
            // A parent position of -1 means a top-level row, and the row last tapped is used
            // instead of the event's own position.
            if (data.getParentPosition() == -1) {
                updatePraiseIcon(-1, clickecPos, data.getPraise());
            } else {
                updatePraiseIcon(data.getParentPosition(), data.getPosition(), data.getPraise());
            }
        }
    }

    /**
     * 接收到需要向下一个页面发送事件的事件
     *
     * @param msgWrap 事件类
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "base_fragment_click_event_tag")
    public void onGetStickyClickEvent(MessageWrap msgWrap) {
        // Handled by every fragment subscribed to this tag, with no hash-code check.
        CommonUtils.handleIntentEvent(getContext(), msgWrap);
    }

    /**
     * Starts a thread that registers a location address callback; when an address arrives, the
     * city is sent to the presenter with para (the card's row) as the message object.
     */
    private void getWeatherInfo(final Object para) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                LocationUtils.getInstance(getContext()).setAddressCallback(new LocationUtils.AddressCallback() {
                    @Override
                    public void onGetAddress(Address address) {
                        String city = address.getLocality();
                        Timber.e("weather==" + city + "country:" + address.getCountryName() + " -- country code:" + address.getCountryCode());

                        Message msg = Message.obtain(SingleDashboardFragment.this);
                        msg.obj = para;
                        mPresenter.getWeatherInfo(msg, city);
                    }

                    @Override
                    public void onGetLocation(double latitude, double longitude) {

                    }
                });
            }
        }.start();
    }

    /**
     * 处理天气卡片事件
     *
     * @param msgWrap 事件类
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "base_fragment_refresh_weather_tag")
    public void onGetStickyRefreshWeather(MessageWrap msgWrap) {
        if (msgWrap == null || this.hashCode() != msgWrap.getHashCode()) {
            return;
        }

        switch (msgWrap.getMessage()) {
            case EVENT_BUS_GET_WEATHER:
                Timber.e("weather== EVENT_BUS_GET_WEATHER");
                // A weather request from a hidden tab is ignored, so only the visible page's card
                // is filled.
                if (getUserVisibleHint()) {
                    weatherPosition = (int) msgWrap.getParam();
                    //检查定位权限
                    if (!Tool.perms().isLocationServiceOn()) {
                        // Without location services or permission, the card shows prompts instead
                        // of weather and no lookup is started.
                        updateWeatherViewNoPermission((int)msgWrap.getParam());
                        return;
                    } else {
                        if (!Tool.perms().isGranted(permissions)) {
                            updateWeatherViewNoPermission((int)msgWrap.getParam());
                            return;
                        } else {
                            getWeatherInfo(msgWrap.getParam());
                        }
                    }
                }
                break;
            case EVENT_BUS_WEATHER_CHANGE_CITY:
                if (getUserVisibleHint()) {
                    // The city picker is started from this fragment, so its result arrives in
                    // onActivityResult with the card's row.
                    ActivityUtils.showChangeWeatherCityActivity(
                            SingleDashboardFragment.this,
                            (int) msgWrap.getParam());
                }
                break;
            case EVENT_BUS_WEATHER_GRANT_LOCATION:
                Timber.e("weather== EVENT_BUS_WEATHER_GRANT_LOCATION");
                //检查定位权限
                if (!Tool.perms().isLocationServiceOn()) {
                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).showGotoLocationSettingDialog(msgWrap.getParam(), SingleDashboardFragment.this, 111);
                    }
                    return;
                } else {
                    if (!Tool.perms().isGranted(permissions)) {
                        String rationale = getString(R.string.app_name) + getString(R.string.permission_request_tip);
                        // Missing permission starts a runtime request with code 1000; the answer
                        // reaches onPermissionsGranted or onPermissionsDenied through
                        // EasyPermissions.
                        Tool.perms().request(SingleDashboardFragment.this, rationale, 1000, permissions);
                        return;
                    } else {
                        getWeatherInfo(msgWrap.getParam());
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        //获得定位权限
        SPUtils.setHasLocationPermission(true);
        // Fetches weather for weatherPosition, the row saved by the last visible
        // EVENT_BUS_GET_WEATHER, not a row from the permission request.
        getWeatherInfo(weatherPosition);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The stored flag is set to false on denial; no weather is fetched.
        SPUtils.setHasLocationPermission(false);
    }

    /**
     * 更新天气界面 - 无定位权限
     */
    public void updateWeatherViewNoPermission(int position) {
        // Acts only if the card's row is on screen; an off-screen card keeps its old text.
        View view = mRecyclerView.getLayoutManager().findViewByPosition(position);
        if (view != null) {
            TextView weatherIv = view.findViewById(R.id.weather_iv);
            TextView weatherCity = view.findViewById(R.id.weather_city);

            weatherIv.setText(getString(R.string.open_location_permission));
            weatherCity.setText(getString(R.string.chooes_city_tip));
        }
    }

    /**
     * 更新天气界面
     */
    public void updateWeatherView(int position, WeatherInfo weatherInfo) {
        View view = mRecyclerView.getLayoutManager().findViewByPosition(position);
        // Nothing changes unless the row is on screen and the result has day data.
        if (view != null && weatherInfo != null && weatherInfo.getDay() != null) {
            TextView weatherIv = view.findViewById(R.id.weather_iv);
            TextView weatherCity = view.findViewById(R.id.weather_city);
            ImageView weatherLogoIv = view.findViewById(R.id.weather_logo_iv);
            if (weatherIv != null && weatherCity != null && weatherLogoIv != null) {
                WeatherDayData dayData = weatherInfo.getDay();
                // Shows the phrase and temperature with a Celsius sign, for example "Sunny 21℃".
                weatherIv.setText(dayData.getPhrase() + " " + dayData.getTemperature() + "℃");
                weatherCity.setText(weatherInfo.getCity());

                String imgName = dayData.getPhrase_img();
                if (!TextUtils.isEmpty(imgName)) {
                    if (weatherLogoIv != null) {
                        // The image name picks the mipmap with the same name; an unknown or empty
                        // name leaves the current icon.
                        if ("bingbao".equals(imgName)) {
                            weatherLogoIv.setImageDrawable(getResources().getDrawable(R.mipmap.bingbao));
                        } else if ("lei".equals(imgName)) {
                            weatherLogoIv.setImageDrawable(getResources().getDrawable(R.mipmap.lei));
                        } else if ("qing".equals(imgName)) {
                            weatherLogoIv.setImageDrawable(getResources().getDrawable(R.mipmap.qing));
                        } else if ("shachen".equals(imgName)) {
                            weatherLogoIv.setImageDrawable(getResources().getDrawable(R.mipmap.shachen));
                        } else if ("wu".equals(imgName)) {
                            weatherLogoIv.setImageDrawable(getResources().getDrawable(R.mipmap.wu));
                        } else if ("xue".equals(imgName)) {
                            weatherLogoIv.setImageDrawable(getResources().getDrawable(R.mipmap.xue));
                        } else if ("yin".equals(imgName)) {
                            weatherLogoIv.setImageDrawable(getResources().getDrawable(R.mipmap.yin));
                        } else if ("yu".equals(imgName)) {
                            weatherLogoIv.setImageDrawable(getResources().getDrawable(R.mipmap.yu));
                        } else if ("yun".equals(imgName)) {
                            weatherLogoIv.setImageDrawable(getResources().getDrawable(R.mipmap.yun));
                        }
                    }
                }
            }
        }
    }

    /**
     * 更新点赞点击状态
     */
    public void updatePraiseIcon(int parentPosition, int position, int praise) {
        // Clearing the guard first lets the next like tap through even if the row is no longer on
        // screen.
        isPraiseClicked = false;
        View parentView = null;
        if (parentPosition != -1) {
            // For a nested item, the parent row is found first and then the item inside its
            // compartment_list; if the parent is off screen, nothing changes.
            parentView = mRecyclerView.getLayoutManager().findViewByPosition(parentPosition);
            if (parentView != null) {
                RecyclerView parentRecylerView = parentView.findViewById(R.id.compartment_list);
                if (parentRecylerView != null) {
                    parentView = parentRecylerView.getLayoutManager().findViewByPosition(position);
                }
            }
        } else {
            parentView = mRecyclerView.getLayoutManager().findViewByPosition(position);
        }


        if (parentView != null) {
            CheckBox praiseIv = parentView.findViewById(R.id.praise_iv);
            TextView favNumText = parentView.findViewById(R.id.fav_num_text);
            if (praiseIv != null && favNumText != null) {
                // The count is read from the shown text and moved by one, for example "12" with
                // praise 1 becomes handleSocialNum(13) and the checked icon.
                int num = Integer.valueOf(favNumText.getText().toString());
                if (praise == 1) {
                    praiseIv.setChecked(true);
                    praiseIv.setBackground(getResources().getDrawable(R.mipmap.fav_checked));
                    favNumText.setText(CommonUtils.handleSocialNum(num + 1));
                } else {
                    praiseIv.setChecked(false);
                    praiseIv.setBackground(getResources().getDrawable(R.mipmap.fav_normal));
                    favNumText.setText(CommonUtils.handleSocialNum(num - 1));
                }
            }
        }
    }

    /**
     * 点赞错误的处理
     */
    public void doPraiseError() {
        // Clears the duplicate-tap guard so the user can try again after a failed like.
        isPraiseClicked = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Leaving view stops the video once; isAttached is reset so repeated hide calls do not
        // release again.
        if (!isVisibleToUser && isAttached) {
            isAttached = false;
            releaseVideoView();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onClick(View view) {
        // Only these header buttons use this listener; other ids fall through with no action.
        switch (view.getId()) {
            case R.id.app_scan_qrcode:
                ActivityUtils.showScannerActivity(getActivity());
                break;
            case R.id.offline_read_layout:
                ActivityUtils.showOfflineReadingActivity(getActivity());
                break;
            case R.id.search:
                ActivityUtils.showSearchActivity(getActivity());
                break;
        }
    }

    @Override
    public void onFullScreen() {

    }

    @Override
    public void onItemChildClick(int parentPos, int position, ViewGroup parentLayout) {
        isUserPlay = true;
        // Marks the play as user-started and moves the player to the tapped row.
        startPlay(parentPos, position, parentLayout);

        // When the playing row changed, the mute icon on the previous row (row 0 if none was
        // recorded) is hidden.
        if (mCurPos != mLastPos) {
            View itemView = null;
            if (mLastPos == -1) {
                itemView = mLinearLayoutManager.findViewByPosition(0);
            } else {
                itemView = mLinearLayoutManager.findViewByPosition(mLastPos);
            }

            if (itemView != null) {
                RelativeLayout playerRbl = itemView.findViewById(R.id.video_item_layout);
                if (playerRbl != null) {
                    ImageView muteIv = playerRbl.findViewById(R.id.mute);
                    // This assumes every video layout contains the mute view.
                    muteIv.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with request code 100 and result code 200 that carries both a city and a
        // valid row asks the presenter for weather.
        if (requestCode == 100) {
            if (resultCode == 200) {
                if (data != null) {
                    String cityName = data.getStringExtra("weather_city");
                    // A missing row defaults to -1, which the check below rejects.
                    Integer position = data.getIntExtra("weather_widget_position", -1);
                    if (!TextUtils.isEmpty(cityName) && position != -1) {
                        Message message = Message.obtain(SingleDashboardFragment.this);
                        message.obj = position;
                        mPresenter.getWeatherInfo(message, cityName);
                    }
                }
            }
        }
    }

    @Override
    public void setData(Object data) {

    }

    @Override
    public void onGetLocation() {
        // Reloads the list once a location arrives, but only while the fragment is shown.
        if (SingleDashboardFragment.this.isVisible()) {
            requestTvInfoDetail(true);
        }
    }

    /**
     * Shows the empty-data placeholder over the list when the presenter reports no articles, and
     * hides it otherwise.
     */
    public void onEmptyData(boolean isEmpty) {
        if (isEmpty) {
            mEmptyDataLayout.setVisibility(View.VISIBLE);
        } else {
            mEmptyDataLayout.setVisibility(View.GONE);
        }
    }
}
