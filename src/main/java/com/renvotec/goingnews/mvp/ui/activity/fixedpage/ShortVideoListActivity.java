/*
 * Shows a two-column grid of article cards for the dashboard entry passed in the launching intent,
 * with pull-to-refresh and paging. The intent's HeaderDashboard supplies the request path and
 * body. requestArticleList hands them to ShortVideoListPresenter, which receives the adapter built
 * over mArticles in obtainPresenter. The presenter's load state comes back through handleMessage,
 * whose isLoadingMore flag drives the Paginate callbacks. Card taps are posted as intent events,
 * praise taps arrive as bus events and go to the presenter, and updatePraiseIcon or doPraiseError
 * then releases the praise guard.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.renvotec.goingnews.GoingNewsApplication;
import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.login.UserManager;
import com.renvotec.goingnews.app.utils.ActivityUtils;
import com.renvotec.goingnews.app.utils.CommonUtils;
import com.renvotec.goingnews.app.utils.DownloadUtils;
import com.renvotec.goingnews.app.utils.ThemeUtil;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleCommonData;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleWidgets;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleWidgetsParam;
import com.renvotec.goingnews.mvp.model.entity.event.MessageWrap;
import com.renvotec.goingnews.mvp.model.entity.event.PraiseEventData;
import com.renvotec.goingnews.mvp.model.entity.mainframe.IntentExtra;
import com.renvotec.goingnews.mvp.model.entity.mainframe.IntentExtraBody;
import com.renvotec.goingnews.mvp.presenter.ShortVideoListPresenter;
import com.renvotec.goingnews.mvp.ui.adapter.ImagePagerAdapter;
import com.renvotec.goingnews.mvp.ui.adapter.ShortVideoListAdapter;
import com.renvotec.goingnews.mvp.ui.widget.ConfirmDialog;
import com.renvotec.goingnews.mvp.ui.widget.CustomDialogInterface;
import com.renvotec.goingnews.mvp.ui.widget.CustomViewpager;
import com.renvotec.goingnews.mvp.ui.widget.SlideView;
import com.renvotec.goingnews.mvp.ui.widget.listener.PagerAdapterItemClickListener;
import com.renvotec.goingnews.mvp.ui.widget.plugs.entity.HeaderDashboard;
import com.kobais.common.Tool;
import com.paginate.Paginate;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.base.DefaultAdapter;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.utils.DeviceUtils;
import me.jessyan.art.utils.Preconditions;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class ShortVideoListActivity extends BaseLocationCheckActivity<ShortVideoListPresenter> implements IView,
        SwipeRefreshLayout.OnRefreshListener {
    /**
     * Bus tag on which onGetStickyEvent receives praise events.
     */
    public static final String DOUBLE_SMALL_IMAGE_LIST_ACTIVITY_EVENT_TAG = "double_small_image_list_activity_event_tag";
    @BindView(R.id.artical_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Created in obtainPresenter over mArticles and shared with the presenter; initRecyclerView
     * dereferences it, so obtainPresenter must have run first.
     */
    private ShortVideoListAdapter mArticleAdapter;
    private List<ArticleInfo> mArticles = new ArrayList<>();
    /**
     * True while a page load is in progress; set by onLoadMore and by handleMessage, and read by
     * Paginate so load requests do not stack up.
     */
    private boolean isLoadingMore;
    private Paginate mPaginate;
    @BindView(R.id.toolbar)
    Toolbar mToobar;
    @BindView(R.id.head_title)
    TextView title;
    /**
     * Blocks a second praise request until the first is answered; cleared by updatePraiseIcon,
     * doPraiseError, or when the user is sent to log in.
     */
    private boolean isPraiseClicked = false;

    @Override
    public int initView(Bundle savedInstanceState) {
        // Status bar and theme are applied before the layout id is returned, so they are in place
        // when that layout is inflated.
        ThemeUtil.transportStatus(this);
        setTheme();
        return R.layout.activity_short_video_list;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // attachBar installs the toolbar as the action bar; enableHome reads
        // getSupportActionBar(), so it must run after attachBar.
        attachBar(mToobar);
        enableHome(true);
        // 设置下拉刷新监听
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // 初始化recyclerview
        initRecyclerView();
        // 初始化分页插件
        initPaginate();
        // 发起请求
        requestArticleList(true);
    }

    /**
     * 启用/禁用标题栏的返回按钮。
     */
    protected void enableHome(boolean displayHomeAsUpEnabled) {
        // Both flags follow the argument, so the home icon and the up arrow appear or disappear
        // together.
        final ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowHomeEnabled(displayHomeAsUpEnabled);
        mActionBar.setDisplayHomeAsUpEnabled(displayHomeAsUpEnabled);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen rather than navigating to a parent activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void attachBar(Toolbar toolbar) {
        if (title != null) {
            Intent intent = getIntent();
            if (intent != null) {
                // The title comes from the same HeaderDashboard extra that requestArticleList
                // uses; a null or empty title keeps the layout's own text.
                HeaderDashboard headerDashboard = (HeaderDashboard) intent.getSerializableExtra("intent_home_head_sub_dashboard_article");
                if (headerDashboard != null && !TextUtils.isEmpty(headerDashboard.getTitle()))
                    title.setText(headerDashboard.getTitle());
            }
            // INVISIBLE hides the title but keeps the space it takes in the layout.
            title.setVisibility(View.INVISIBLE);
        }

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The action bar's built-in title is turned off so it does not show next to the
            // layout's title view.
            actionBar.setDisplayShowTitleEnabled(false);
        }
        enableHome(true);
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.themeTextColorPrimary, typedValue, true);
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_back);
        // Replaces the default up indicator with the app's back icon.
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }

    /**
     * 根据主题设置状态栏与主题
     */
    protected void setTheme() {
        // Under the plain white theme the status bar is switched to dark icons so they remain
        // visible on a light background.
        if (ThemeUtil.isSimpleWhile()) {
            Tool.barTool()
                    .setLightStatusBar(this, true);
        }
        setTheme(ThemeUtil.getCurrentTheme());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onGetLocation() {
        // Once a location is available, the list is reloaded from the first page.
        requestArticleList(true);
    }

    /**
     * 配置recycleView
     */
    private void initRecyclerView() {
        // Two cards per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        mRecyclerView.setLayoutManager(layoutManager);
        mArticleAdapter.setOnItemClickListener(new DefaultAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int viewType, Object data, int position) {
                if (data instanceof ArticleCommonData) {
                    ArticleCommonData articleInfo = (ArticleCommonData) data;
                    // Magazine entries open a PDF. If the file at the entry's base URL is already
                    // present, the event is posted at once; otherwise a dialog that shows the
                    // entry's title asks the user first.
                    if ("magazineDetail".equals(articleInfo.getIntentActivity())) {
                        if (DownloadUtils.isPdfExist(view.getContext(),
                                ((ArticleCommonData) data).getIntentExtra().getBaseUrl())) {
                            CommonUtils.postIntentEvent(data);
                        } else {
                            ConfirmDialog dialog = new ConfirmDialog(view.getContext(), false);
                            String msg = view.getContext().getResources().getString(R.string.dialog_ask_open_pdf) + "\n" + articleInfo.getTitle();
                            dialog.setContent(msg);
                            // Answering no posts nothing.
                            dialog.setOnCancelListener(R.string.dialog_no, new CustomDialogInterface.onCancelListener() {
                                @Override
                                public void onClick(View cancel) {
                                }
                            });
                            dialog.setOnConfirmListener(R.string.dialog_yes, new CustomDialogInterface.onConfirmListener() {
                                @Override
                                public void onClick(View confirm) {
                                    CommonUtils.postIntentEvent(data);
                                }
                            });
                            if (view.getContext() == null) return;
                            dialog.show();
                        }
                    } else {
                        CommonUtils.postIntentEvent(data);
                    }
                }
            }
        });
        mRecyclerView.setAdapter(mArticleAdapter);
    }

    /**
     * 配置加载更多
     */
    private void initPaginate() {
        // Built only once, so repeated calls do not attach a second pager to the RecyclerView.
        if (mPaginate == null) {
            Paginate.Callbacks callbacks = new Paginate.Callbacks() {
                @Override
                public void onLoadMore() {
                    // 加载更多
                    if (!isLoadingMore) {
                        isLoadingMore = true;
                        requestArticleList(false);
                    }

                }

                @Override
                public boolean isLoading() {
                    // 指示当前是否正在加载
                    return isLoadingMore;
                }

                @Override
                public boolean hasLoadedAllItems() {
                    // Everything counts as loaded when there is no presenter or the loaded count
                    // equals the presenter's total. For example, 20 of 20 stops paging, while 20
                    // of 35 allows another load.
                    if (mPresenter == null || mPresenter.getCurrentArticleSize() == mPresenter.getTotalSize()) {
                        return true;
                    }
                    return false;
                }
            };
            // A threshold of 0 calls onLoadMore only when the last item comes into view.
            mPaginate = Paginate.with(mRecyclerView, callbacks)
                    .setLoadingTriggerThreshold(0)
                    .build();
            mPaginate.setHasMoreDataToLoad(false);// 如果发生错误或没有更多的数据，应该将其设置为 false。
        }
    }

    /**
     * 请求文章列表
     *
     * @param pullToRefresh 是否刷新
     */
    @Override
    protected void requestArticleList(boolean pullToRefresh) {
        // The base class request runs first. The list request then depends on the launching
        // intent, and nothing is requested when the intent lacks the HeaderDashboard extra.
        super.requestArticleList(pullToRefresh);
        Intent i = getIntent();
        if (i != null) {
            HeaderDashboard headerDashboard = (HeaderDashboard) i.getSerializableExtra("intent_home_head_sub_dashboard_article");
            if (headerDashboard != null) {
                IntentExtra intentExtra = headerDashboard.getIntentExtra();
                // The endpoint is a fixed base with the dashboard's path appended.
                String requestUrl = "https://news.example/api/" + intentExtra.getPath();
                IntentExtraBody extraBody = intentExtra.getBody();
                // A non-null special id selects requestSpecialArticleList, which also gets the
                // dashboard's outer widget; otherwise the plain list request is sent with the same
                // url and body.
                if (extraBody.getSpecialId() != null) {
                    mPresenter.requestSpecialArticleList(Message.obtain(this), pullToRefresh, requestUrl, extraBody, headerDashboard.getOutWidget());
                } else {
                    mPresenter.requestArticleList(Message.obtain(this), pullToRefresh, requestUrl, extraBody);
                }
            }
        }
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "base_fragment_click_event_tag")
    public void onGetStickyClickEvent(MessageWrap wrap) {
        CommonUtils.handleIntentEvent(getContext(), wrap);
    }

    @Override
    public ShortVideoListPresenter obtainPresenter() {
        // The adapter is built before the presenter because the presenter takes it as a
        // constructor argument, and initRecyclerView later sets the same instance on the
        // RecyclerView.
        mArticleAdapter = new ShortVideoListAdapter(mArticles);
        return new ShortVideoListPresenter(ArtUtils.obtainAppComponentFromContext(this), mArticleAdapter);
    }

    @Override
    public void showLoading() {
        if (mSwipeRefreshLayout != null)
            mSwipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showMessage(String message) {
        // A null message fails fast before any snackbar is shown.
        Preconditions.checkNotNull(message);
        ArtUtils.snackbarText(message);
    }

    @Override
    public void handleMessage(Message message) {
        Preconditions.checkNotNull(message);
        // Code 0 marks a page load as running and code 1 marks it as finished; other codes are
        // ignored. These keep Paginate's isLoading in step with the presenter.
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
     * 更新广告图widget
     */
    public void updateAdvertiseWidget(ArticleInfo articleInfo) {
        // Only an "advertising" widget fills the banner; anything else leaves the carousel layout
        // untouched.
        final ArticleWidgets widgets = articleInfo.getWidget();
        int screenWidth = (int) DeviceUtils.getScreenWidth(this);
        if (widgets != null && "advertising".equals(widgets.getAttribute())) {
            final ArticleWidgetsParam params = widgets.getParams();
            final CustomViewpager mViewPager = findViewById(R.id.banner_layout);
            //设置广告高度
            int bannerHeight = 0;
            // A cover size of 720:316 gives a height of width*79/180, e.g. 474 px for a 1080 px
            // screen. Any other size, including 16:9, gives width*9/16, e.g. 607 for 1080 after
            // integer division.
            if (widgets.getParams() != null && !"16:9".equals(widgets.getParams().getCoverSize())
                    && "720:316".equals(widgets.getParams().getCoverSize())) {
                bannerHeight = screenWidth * 79 / 180;
            } else {
                bannerHeight = screenWidth * 9 / 16;
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
            layoutParams.width = screenWidth;
            layoutParams.height = bannerHeight;
            mViewPager.setLayoutParams(layoutParams);

            //获取滚动页指示页面
            final SlideView slideView = findViewById(R.id.page_indicator);
            slideView.setImage(R.drawable.slide_indicator_selected, R.drawable.slide_indicator_normal);
            // One indicator dot per banner item.
            slideView.setTagImage(articleInfo.getWidget().getContent().size());

            //打开自动播放
            mViewPager.setAutoSlide(true);

            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    slideView.updateIndex(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // The pager's onResume is called only once scrolling has stopped, and its
                    // onPause is called while the user drags or the pager settles.
                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        mViewPager.onResume();
                    } else {
                        mViewPager.onPause();
                    }
                }
            });
            //监听轮播图点击事件
            PagerAdapterItemClickListener listener = new PagerAdapterItemClickListener() {
                @Override
                public void onItemClick(ArticleInfo widgetArticles) {
                    CommonUtils.postIntentEvent(widgetArticles);
                }
            };
            mViewPager.setAdapter(new ImagePagerAdapter(params, widgets
                    .getContent(), R.layout.slide_image_layout, this, listener));
            // Starts at the item count times 100, e.g. item 500 for five images, rather than at 0.
            mViewPager.setCurrentItem(widgets.getContent().size() * 100);
            //修改viewpage缓慢滑动
            CommonUtils.changeViewPagerSpeedScroll(mViewPager);
            ViewGroup adLayout = findViewById(R.id.carousel_layout);
            if (adLayout != null)
                adLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads from the first page; showLoading and hideLoading drive the same
        // spinner.
        requestArticleList(true);
    }

    //根据EventBus的粘性事件处理点赞事件
    @Subscriber(mode = ThreadMode.MAIN, tag = DOUBLE_SMALL_IMAGE_LIST_ACTIVITY_EVENT_TAG)
    public void onGetStickyEvent(MessageWrap wrap) {
        // An event whose timestamp matches the last one recorded in the application is skipped, so
        // a repeated delivery is handled only once. The timestamp is stored before the other
        // checks run.
        if (GoingNewsApplication.getApplication().getEventTimeMillis() == wrap.getEventTimeMillis()) {
            return;
        }
        GoingNewsApplication.getApplication().setEventTimeMillis(wrap.getEventTimeMillis());
        // Only message code 7000 is handled, and only when no praise request is pending.
        if (wrap == null || wrap.getMessage() != 7000 || isPraiseClicked)
            return;
        isPraiseClicked = true;
        // A user who is not logged in is sent to the login screen, and the guard is released so a
        // later tap can retry.
        if (!UserManager.getInstance().isLogin()) {
            isPraiseClicked = false;
            ActivityUtils.showLoginActivity(this);
        } else {
            if (wrap.getParam() instanceof PraiseEventData) {
                PraiseEventData praiseEventData = (PraiseEventData) wrap.getParam();
                // The content type is set to "article" before the presenter sends the request.
                praiseEventData.setContentType("article");
                mPresenter.doPraiseEvent(Message.obtain(this), praiseEventData);
            }
        }
    }

    public void updatePraiseIcon(int position, int doPraise) {
        isPraiseClicked = false;
        // Only cards that are currently laid out are updated. findViewByPosition returns null for
        // an off-screen position, and that card is left as it is.
        View v = mRecyclerView.getLayoutManager().findViewByPosition(position);
        if (v != null) {
            CheckBox praiseCheck = v.findViewById(R.id.praise_iv);
            TextView favNum = v.findViewById(R.id.fav_num_text);
            if (praiseCheck != null && favNum != null) {
                // The count text must parse as a plain integer. For example, "12" becomes 13 when
                // praised and 11 when unpraised, then is formatted by handleSocialNum.
                int favNumInt = Integer.valueOf(favNum.getText().toString());
                if (doPraise == 1) {
                    praiseCheck.setChecked(true);
                    praiseCheck.setBackground(getResources().getDrawable(R.mipmap.fav_checked));
                    favNum.setText(CommonUtils.handleSocialNum(favNumInt + 1));
                } else {
                    praiseCheck.setChecked(false);
                    praiseCheck.setBackground(getResources().getDrawable(R.mipmap.fav_normal));
                    favNum.setText(CommonUtils.handleSocialNum(favNumInt - 1));
                }
            }
        }
    }

    public void doPraiseError() {
        // Releasing the guard lets the user tap praise again.
        isPraiseClicked = false;
    }
}
