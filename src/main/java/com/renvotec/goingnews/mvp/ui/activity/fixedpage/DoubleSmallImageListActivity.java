/*
 * Shows a two-column grid of articles for the dashboard entry passed in the launching intent's
 * "intent_home_head_sub_dashboard_article" extra, using that entry's title for the header and its
 * intent extra to build the request. Article pages are fetched through the presenter, which shares
 * mArticles and the adapter created in obtainPresenter. A pull to refresh or a location callback
 * reloads from the start, and Paginate asks for further pages when the end is reached. The
 * isLoadingMore flag is shared between the Paginate callbacks and the presenter's messages to
 * handleMessage. Praise events arrive over the event bus and are guarded by isPraiseClicked until
 * updatePraiseIcon or doPraiseError clears it, while updateAdvertiseWidget sizes and starts an
 * auto-sliding banner.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.renvotec.goingnews.mvp.presenter.DoubleSmallImageListPresenter;
import com.renvotec.goingnews.mvp.ui.adapter.DoubleSmallImageAdapter;
import com.renvotec.goingnews.mvp.ui.adapter.ImagePagerAdapter;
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

/**
 * 双栏小图列表页
 *
 */
public class DoubleSmallImageListActivity extends BaseLocationCheckActivity<DoubleSmallImageListPresenter> implements IView, SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.artical_list)
    RecyclerView mRecyclerView;

    /**
     * Created in obtainPresenter together with the presenter, so the adapter and the presenter
     * work on the same mArticles list.
     */
    private DoubleSmallImageAdapter mArticleAdapter;
    private Paginate mPaginate;
    /**
     * True while a page request is in flight. It is set by onLoadMore or by message 0 and cleared
     * by message 1, and Paginate reads it through isLoading.
     */
    private boolean isLoadingMore;

    private List<ArticleInfo> mArticles = new ArrayList<>();
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.toolbar)
    Toolbar mToobar;
    @BindView(R.id.head_title)
    TextView title;

    /**
     * Event bus tag that onGetStickyEvent subscribes to for praise events aimed at this screen.
     */
    public static final String DOUBLE_SMALL_IMAGE_LIST_ACTIVITY_EVENT_TAG = "double_small_image_list_activity_event_tag";
    /**
     * Blocks a second praise request while one is pending. It is set before doPraiseEvent and
     * reset by updatePraiseIcon or doPraiseError.
     */
    private boolean isPraiseClicked = false;

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        // The status bar and theme are applied here, before the layout id is handed back.
        ThemeUtil.transportStatus(this);
        setTheme();
        return R.layout.activity_double_small_image_list;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Wires the toolbar before the list. requestArticleList(true) runs last, once the adapter
        // and Paginate are attached, so the first page has somewhere to go.
        attachBar(mToobar);
        enableHome(true);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        initRecyclerView();
        initPaginate();
        requestArticleList(true);
    }

    protected void enableHome(boolean enableHome) {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(enableHome);
        actionBar.setDisplayHomeAsUpEnabled(enableHome);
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

    public void attachBar(Toolbar customToolBar) {
        // The header text comes from the dashboard entry's title. If the title is null or empty,
        // the layout's own text is kept.
        if (title != null) {
            Intent intent = getIntent();
            if(intent != null) {
                HeaderDashboard headerDashboard = (HeaderDashboard) intent.getSerializableExtra("intent_home_head_sub_dashboard_article");
                if (headerDashboard != null && !TextUtils.isEmpty(headerDashboard.getTitle())) {
                    title.setText(headerDashboard.getTitle());
                }
            }
        }
        setSupportActionBar(customToolBar);
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            // The action bar's own title is hidden so only the custom head_title view shows a
            // title.
            actionBar.setDisplayShowTitleEnabled(false);
        }
        enableHome(true);
        TypedValue typedValue = new TypedValue();
        this.getTheme().resolveAttribute(R.attr.themeTextColorPrimary, typedValue, true);
        Drawable mBack = getResources().getDrawable(R.drawable.ic_back);
        getSupportActionBar().setHomeAsUpIndicator(mBack);
    }

    protected void setTheme() {
        // The light status bar is requested only for the simple white theme; every theme is then
        // applied through setTheme.
        if (ThemeUtil.isSimpleWhile()) {
            Tool.barTool().setLightStatusBar(this, true);
        }
        setTheme(ThemeUtil.getCurrentTheme());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onGetLocation() {
        // Once a location is known, the list is reloaded from the first page.
        requestArticleList(true);
    }

    private void initRecyclerView() {
        // Two columns, so articles are laid out in pairs.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this.getContext(), 2);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // mArticleAdapter must already exist here, which holds only because obtainPresenter has
        // created it.
        mArticleAdapter.setOnItemClickListener(new DefaultAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int viewType, Object data, int position) {
                if (data instanceof ArticleCommonData) {
                    ArticleCommonData article = (ArticleCommonData) data;
                    // Magazine items open straight away only when their PDF for the base URL is
                    // already stored. Otherwise the user is asked first: "yes" posts the same
                    // intent event and "no" does nothing.
                    if ("magazineDetail".equals(article.getIntentActivity())) {
                        if (DownloadUtils.isPdfExist(view.getContext(), article.getIntentExtra().getBaseUrl())) {
                            CommonUtils.postIntentEvent(data);
                        } else {
                            ConfirmDialog confimDialog = new ConfirmDialog(view.getContext(), false);
                            confimDialog.setContent(view.getContext().getResources().getString(R.string.dialog_ask_open_pdf)
                                    + "\n" + article.getTitle());
                            confimDialog.setOnCancelListener(R.string.dialog_no, new CustomDialogInterface.onCancelListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                            confimDialog.setOnConfirmListener(R.string.dialog_yes, new CustomDialogInterface.onConfirmListener() {
                                @Override
                                public void onClick(View v) {
                                    CommonUtils.postIntentEvent(data);
                                }
                            });
                            if (view.getContext() == null) {
                                return;
                            }
                            confimDialog.show();
                        }
                    } else {
                        // Every non-magazine article is opened by posting its data as an intent
                        // event, without a prompt.
                        CommonUtils.postIntentEvent(data);
                    }
                }
            }
        });
        mRecyclerView.setAdapter(mArticleAdapter);
    }

    /**
     * 初始化Paginate,用于page管理,加载数据,在initData()调用
     */
    private void initPaginate() {
        // Built only once, so calling this again does not attach a second Paginate to the same
        // RecyclerView.
        if (mPaginate == null) {
            Paginate.Callbacks callbacks = new Paginate.Callbacks() {
                @Override
                public void onLoadMore() {
                    // The flag stops a second load starting while Paginate fires repeatedly at the
                    // list end.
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
                    // All items count as loaded when the presenter reports equal current and total
                    // sizes, for example 20 of 20. Without a presenter it also reports true, so no
                    // load is triggered.
                    return mPresenter == null ? true : mPresenter.getCurrentArticleSize() == mPresenter.getTotalSize();
                }
            };
            // A threshold of 0 triggers onLoadMore only once the last item comes into view.
            mPaginate = Paginate.with(mRecyclerView, callbacks).setLoadingTriggerThreshold(0).build();
            mPaginate.setHasMoreDataToLoad(false);
        }
    }

    @Override
    protected void requestArticleList(boolean isRefresh) {
        super.requestArticleList(isRefresh);
        Intent intent = getIntent();
        if(intent != null) {
            // The same dashboard entry that gave the title supplies the API path and body. Without
            // it, no request is made.
            HeaderDashboard headerDashboard = (HeaderDashboard) intent.getSerializableExtra("intent_home_head_sub_dashboard_article");
            if (headerDashboard != null) {
                IntentExtra intentExtra = headerDashboard.getIntentExtra();
                String apiPrefix = "https://news.example/api/";
                String apiPath = intentExtra.getPath();
                // The request URL is the fixed prefix followed by the entry's path.
                String apiBaseUrl = apiPrefix + apiPath;
                IntentExtraBody intentExtraBody = intentExtra.getBody();
                // A body with a special id goes to the special-list request, which also receives
                // the entry's outer widget. Any other body uses the plain article list request.
                if (intentExtraBody.getSpecialId() != null) {
                    mPresenter.requestSpecialArticleList(Message.obtain(this), isRefresh, apiBaseUrl, intentExtraBody, headerDashboard.getOutWidget());
                } else {
                    mPresenter.requestArticleList(Message.obtain(this), isRefresh, apiBaseUrl, intentExtraBody);
                }
            }
        }
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "base_fragment_click_event_tag")
    public void onGetStickyClickEvent(MessageWrap msg) {
        // Click events posted under the shared base tag are passed to CommonUtils together with
        // this screen's context.
        CommonUtils.handleIntentEvent(this.getContext(), msg);
    }

    // 创建列表适配器和Presenter
    @Override
    public DoubleSmallImageListPresenter obtainPresenter() {
        // The adapter is built over mArticles before the presenter so the presenter can be given
        // it. initRecyclerView relies on this field being set already.
        mArticleAdapter = new DoubleSmallImageAdapter(mArticles);
        return new DoubleSmallImageListPresenter(ArtUtils.obtainAppComponentFromContext(this), mArticleAdapter);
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
        // The presenter reports the loading state by code: 0 marks a load as running and 1 marks
        // it finished. Any other code leaves the flag unchanged.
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
     * Does anything only when the widget's attribute is "advertising".
     */
    public void updateAdvertiseWidget(ArticleInfo articleInfo) {
        ArticleWidgets widget = articleInfo.getWidget();
        int screenWidth = (int) DeviceUtils.getScreenWidth(this);
        if (widget != null && "advertising".equals(widget.getAttribute())) {
            final ArticleWidgetsParam params = widget.getParams();
            final CustomViewpager mViewPager = (CustomViewpager) findViewById(R.id.banner_layout);
            // The default banner height is 16:9, so a 1080 px wide screen gets 9*1080/16 = 607 px.
            int height = 9 * screenWidth / 16;
            if (widget.getParams() != null) {
                String coverSize = widget.getParams().getCoverSize();
                // A "720:316" cover instead uses 79/180 of the width, the same ratio reduced:
                // 79*1080/180 = 474 px. Any other size keeps 16:9.
                if (!"16:9".equals(coverSize)) {
                    if ("720:316".equals(coverSize)) {
                        height = 79 * screenWidth / 180;
                    }
                }
            }

            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
            p.width = screenWidth;
            p.height = height;
            mViewPager.setLayoutParams(p);

            final SlideView slideView = (SlideView) findViewById(R.id.page_indicator);
            slideView.setImage(R.drawable.slide_indicator_selected, R.drawable.slide_indicator_normal);
            // One indicator is drawn for each item in the widget content.
            slideView.setTagImage(articleInfo.getWidget().getContent().size());
            mViewPager.setAutoSlide(true);

            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {
                    // Auto sliding resumes only when the pager is idle and pauses during any drag
                    // or settle, so it does not fight the user's swipe.
                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        mViewPager.onResume();
                    } else {
                        mViewPager.onPause();
                    }
                }

                @Override
                public void onPageSelected(int position) {
                    slideView.updateIndex(position);
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }
            });

            PagerAdapterItemClickListener pagerAdapterItemClickListener = new PagerAdapterItemClickListener() {
                @Override
                public void onItemClick(ArticleInfo articleInfo) {
                    CommonUtils.postIntentEvent(articleInfo);
                }
            };
            mViewPager.setAdapter(
                    new ImagePagerAdapter(params, widget.getContent(), R.layout.slide_image_layout, this, pagerAdapterItemClickListener)
            );

            // Starts at content size times 100, for example page 500 with 5 images, far from index
            // 0, which leaves pages to swipe back into.
            mViewPager.setCurrentItem(widget.getContent().size() * 100);
            CommonUtils.changeViewPagerSpeedScroll(mViewPager);

            ViewGroup carouselLayout = (ViewGroup) findViewById(R.id.carousel_layout);
            if (carouselLayout != null) {
                carouselLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onRefresh() {
        requestArticleList(true);
    }

    // 获取赞事件
    @Subscriber(mode = ThreadMode.MAIN, tag = DOUBLE_SMALL_IMAGE_LIST_ACTIVITY_EVENT_TAG)
    public void onGetStickyEvent(MessageWrap message) {
        // Events are de-duplicated across the app by timestamp. An event with the same time as the
        // last one handled is dropped, and each new time is stored.
        if (GoingNewsApplication.getApplication().getEventTimeMillis() == message.getEventTimeMillis()) {
            return;
        }
        GoingNewsApplication.getApplication().setEventTimeMillis(message.getEventTimeMillis());
        if (message != null) {
            // Code 7000 is the praise action. It is ignored while a request is pending and sends a
            // guest to login without setting the flag.
            if (message.getMessage() == 7000) {
                if (isPraiseClicked) {
                    return;
                }
                if (!UserManager.getInstance().isLogin()) {
                    ActivityUtils.showLoginActivity(this);
                    return;
                }
                isPraiseClicked = true;
                if (message.getParam() instanceof PraiseEventData) {
                    PraiseEventData praise = (PraiseEventData) message.getParam();
                    // The content type is fixed to "article" before the praise data goes to the
                    // presenter.
                    praise.setContentType("article");
                    mPresenter.doPraiseEvent(Message.obtain(this), praise);
                }
            }
        }
    }

    public void updatePraiseIcon(int position, int stateNum) {
        isPraiseClicked = false;
        // Only an item that is currently laid out can be updated. An off-screen position returns
        // null and nothing changes, but the flag is cleared anyway.
        View itemView = mRecyclerView.getLayoutManager().findViewByPosition(position);
        if (itemView != null) {
            CheckBox checkBox = itemView.findViewById(R.id.praise_iv);
            TextView textView = itemView.findViewById(R.id.fav_num_text);
            if (checkBox != null && textView != null) {
                // The count text must be a plain integer, since Integer.valueOf parses it. State 1
                // checks the box and shows the count plus one, for example 12 becomes 13; any
                // other state unchecks it and shows the count minus one.
                int num = Integer.valueOf(textView.getText().toString());
                if (stateNum == 1) {
                    checkBox.setChecked(true);
                    checkBox.setBackground(getResources().getDrawable(R.mipmap.fav_checked));
                    textView.setText(CommonUtils.handleSocialNum(num + 1));
                } else {
                    checkBox.setChecked(false);
                    checkBox.setBackground(getResources().getDrawable(R.mipmap.fav_normal));
                    textView.setText(CommonUtils.handleSocialNum(num - 1));
                }
            }
        }
    }

    public void doPraiseError() {
        // Releases the praise guard after a failed request so the user can tap again.
        isPraiseClicked = false;
    }

}
