/*
 * Builds a home screen from two serialized argument lists: initData hands the head widget list and
 * the sub dashboard list to HomeTVPresenter, which answers through Message objects that
 * handleMessage dispatches by their what code. The head widget message inflates one header layout,
 * chosen by style string and language ID, and appends it to rootLayout. The sub dashboard message
 * builds a tab strip and a ViewPager of child fragments below it. The tab TextViews in
 * layoutTitle, the adapter pages and the presenter's dashboard list are matched by index, and
 * setCurrentTabTitle relies on this each time a page is selected.
 */
package com.renvotec.goingnews.mvp.ui.fragment.fixedpage;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.renvotec.goingnews.GoingNewsApplication;
import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.utils.ActivityUtils;
import com.renvotec.goingnews.mvp.model.entity.mainframe.WidgetsParam;
import com.renvotec.goingnews.mvp.presenter.HomeTVPresenter;
import com.renvotec.goingnews.mvp.ui.activity.MainActivity;
import com.renvotec.goingnews.mvp.ui.adapter.FragmentPageAdapter;
import com.renvotec.goingnews.mvp.ui.fragment.mine.MineFragment;
import com.renvotec.goingnews.mvp.ui.widget.ChannelPopup;
import com.renvotec.goingnews.mvp.ui.widget.PagerSlidingTabStrip;
import com.renvotec.goingnews.mvp.ui.widget.plugs.entity.HeaderDashboard;
import com.paginate.Paginate;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.jessyan.art.base.BaseFragment;
import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.http.imageloader.ImageLoader;
import me.jessyan.art.http.imageloader.glide.ImageConfigImpl;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.utils.DeviceUtils;
import me.jessyan.art.utils.LanguageKeeper;
import me.jessyan.art.utils.Preconditions;

/**
 * Acts as the view for HomeTVPresenter and as the click listener for the search and offline-read
 * buttons in the header.
 */
public class HomeTVFragment extends BaseFragment<HomeTVPresenter> implements IView, View.OnClickListener {
    /**
     * Message what codes the presenter sends back; codes 0 and 1 are handled as literals and
     * switch the isLoadingMore flag on and off.
     */
    public static final int MSG_WHAT_INIT_HEAD_WIDGET = 3;
    public static final int MSG_WHAT_INIT_HEAD_SUB_DASHBOARD = 4;
    public static final int MSG_WHAT_UPDATE_ARTICLE_LIST = 5;
    LinearLayout rootLayout;
    private LinearLayout layoutTitle;
    private ViewPager channelPager;
    private FragmentPageAdapter pagerAdapter;
    /**
     * Holds the index of the most recently selected channel page, set after initial setup and on
     * every page selection.
     */
    private int lastShowIndex = 0;
    private ChannelPopup popWindow;
    private AppComponent mAppComponent;
    private ImageLoader mImageLoader;
    /**
     * Single-thread executor owned by this fragment; onDestroy shuts it down.
     */
    ExecutorService mSingleThreadPool= Executors.newSingleThreadExecutor();

    public static HomeTVFragment newInstance() {
        return new HomeTVFragment();
    }

    @Override
    public void setData(Object data) {

    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home_tv, container, false);
        rootLayout = rootView.findViewById(R.id.root_layout);
        return rootView;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // getArguments() must be non-null here, so whoever creates the fragment must supply a
        // Bundle under these keys; newInstance itself sets none.
        List dataBeans = (List) getArguments().getSerializable("home_head_widgets");
        //解析头部列表数据,如果没有数据就不解析
        if (dataBeans != null) {
            mPresenter.parseHeadWidgets(Message.obtain(this), dataBeans);
        }
        //解析子板块数据
        mPresenter.parseHeadSubDashboards(Message.obtain(this), (List) getArguments().getSerializable("home_head_sub_dashboards"));
    }

    @Override
    public HomeTVPresenter obtainPresenter() {
        // Besides building the presenter, this caches the image loader that handleMessage later
        // uses for the header logo, so mImageLoader exists only after this call.
        mAppComponent = ArtUtils.obtainAppComponentFromContext(getContext());
        mImageLoader = mAppComponent.imageLoader();
        return new HomeTVPresenter(mAppComponent);
    }

    @Override
    public void showLoading() {
        // The refresh spinner is shown only when a swipe layout is present; with none, loading is
        // silent.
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
        // Each case runs once per message, so header and tab views are appended to rootLayout in
        // the order the presenter delivers them.
        switch (message.what) {
            case 0:
                isLoadingMore = true;
                break;
            case 1:
                isLoadingMore = false;
                break;
            case MSG_WHAT_INIT_HEAD_WIDGET:
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                LayoutInflater inflater = getLayoutInflater();
                // head_style_2 is the default, used when the style matches none of "1" to "8".
                int styleLayoutId = R.layout.head_style_2;
                WidgetsParam headLogoParam = (WidgetsParam) message.obj;
                // getStyle() must be non-null because equals is called on it.
                if (headLogoParam.getStyle().equals("1")) {
                    styleLayoutId = R.layout.head_style_1;
                } else if (headLogoParam.getStyle().equals("2")) {
                    styleLayoutId = R.layout.head_style_2;
                } else if (headLogoParam.getStyle().equals("3")) {
                    styleLayoutId = R.layout.head_style_3;
                } else if (headLogoParam.getStyle().equals("4")) {
                    styleLayoutId = R.layout.head_style_4;
                } else if (headLogoParam.getStyle().equals("5")) {
                    styleLayoutId = R.layout.head_style_5;
                } else if (headLogoParam.getStyle().equals("6")) {
                    styleLayoutId = R.layout.head_style_6;
                } else if (headLogoParam.getStyle().equals("7")) {
                    // Styles 7 and 8 each have two layouts: language ID 3, 4 or 5 picks the plain
                    // layout, and any other ID, such as 1 or 2, picks the _china variant.
                    if (LanguageKeeper.getLanguageID(getContext()).equals("3") || LanguageKeeper.getLanguageID(getContext()).equals("4") || LanguageKeeper.getLanguageID(getContext()).equals("5"))
                        styleLayoutId = R.layout.head_style_7;
                    else
                        styleLayoutId = R.layout.head_style_7_china;
                } else if (headLogoParam.getStyle().equals("8")) {
                    if (LanguageKeeper.getLanguageID(getContext()).equals("3") || LanguageKeeper.getLanguageID(getContext()).equals("4") || LanguageKeeper.getLanguageID(getContext()).equals("5"))
                        styleLayoutId = R.layout.head_style_8;
                    else
                        styleLayoutId = R.layout.head_style_8_china;
                }
                // Inflated without a parent, so the root layout params in the XML are dropped; the
                // params passed to addView below give full width and wrap-content height.
                View headLogoView = inflater.inflate(styleLayoutId, null);
                // Header layouts differ in which views they contain, and findViewById returns null
                // for a missing one, hence the null checks before each use.
                ImageView logo = headLogoView.findViewById(R.id.app_logo);
                TextView changeLang = headLogoView.findViewById(R.id.change_lang_tv);
                if (changeLang != null) {
                    // Picks the label from the language ID; an ID outside 1 to 5 leaves the
                    // layout's own text unchanged.
                    if (LanguageKeeper.getLanguageID(getContext()).equals("2"))
                        changeLang.setText("中文");
                    else if (LanguageKeeper.getLanguageID(getContext()).equals("1"))
                        changeLang.setText("Italia");
                    else if (LanguageKeeper.getLanguageID(getContext()).equals("3"))
                        changeLang.setText("English");
                    else if (LanguageKeeper.getLanguageID(getContext()).equals("4"))
                        changeLang.setText("German");
                    else if (LanguageKeeper.getLanguageID(getContext()).equals("5"))
                        changeLang.setText("French");
                }
                // The logo is requested only when the layout has a logo view and the widget gives
                // a non-empty URL; otherwise the layout's default image stays.
                if (logo != null && !TextUtils.isEmpty(headLogoParam.getLogoImg()))
                    mImageLoader.loadImage(getContext(), ImageConfigImpl
                            .builder()
                            .url(headLogoParam.getLogoImg())
                            .imageView(logo)
                            .build());
                rootLayout.addView(headLogoView, params);

                // The offline-read and search views send clicks to this fragment's onClick, which
                // dispatches by view id.
                RelativeLayout offlineReadLayout = headLogoView.findViewById(R.id.offline_read_layout);
                if (offlineReadLayout != null)
                    offlineReadLayout.setOnClickListener(this);
                TextView searchBtn = headLogoView.findViewById(R.id.search);
                if (searchBtn != null)
                    searchBtn.setOnClickListener(this);

                // The language menu belongs to the host activity, so a click does something only
                // when that activity is a MainActivity.
                RelativeLayout changeLangLayout = headLogoView.findViewById(R.id.change_lang_layout);
                if (changeLangLayout != null)
                    changeLangLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (getActivity() instanceof MainActivity) {
                                ((MainActivity) getActivity()).showChangeLangMenu();
                            }
                        }
                    });

                break;
            // The presenter supplies the dashboard list here; updateChannelTabs builds the tabs
            // and pages from it.
            case MSG_WHAT_INIT_HEAD_SUB_DASHBOARD:
                //初始化channel
                updateChannelTabs((List<HeaderDashboard>) message.obj);
                break;
        }
    }

    SwipeRefreshLayout mSwipeRefreshLayout;
    RecyclerView mRecyclerView;

    private boolean isLoadingMore;
    private Paginate mPaginate;

    /**
     * 创建频道标题TextView并加入标题栏
     */
    private void setTabsTextAndImg(PagerSlidingTabStrip pagerSlidingTabStrip, HeaderDashboard headerDashboards, WidgetsParam headTabParam, boolean isLeftXOff) {
        // Builds one tab label and appends it to layoutTitle; the icon is added later by
        // setTextViewDrawable.
        TextView textView = new TextView(getContext());
        // setTextAppearance(int) exists only from API 23, so older devices keep the default text
        // style.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // isLeftXOff picks between the two tab styles; the only caller, updateChannelTabs,
            // passes true and so gets the middle style.
            if (!isLeftXOff)
                textView.setTextAppearance(R.style.text_recomendTabTitle);
            else
                textView.setTextAppearance(R.style.text_middleTabTitle);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only the "slide" interactive mode gets a 10 dp left margin between tabs; a null param
        // gives no margin.
        if (headTabParam != null && "slide".equals(headTabParam.getInteractive()))
            params.leftMargin = DeviceUtils.dpToPixel(getContext(), 10);
        textView.setLayoutParams(params);
        // Sets 15 dp of horizontal and 10 dp of vertical padding; the 5 dp drawable padding on the
        // next line spaces the icon from the title.
        textView.setPadding(DeviceUtils.dpToPixel(getContext(), 15), DeviceUtils.dpToPixel(getContext(), 10), DeviceUtils.dpToPixel(getContext(), 15), DeviceUtils.dpToPixel(getContext(), 10));
        textView.setGravity(Gravity.CENTER);
        textView.setCompoundDrawablePadding(DeviceUtils.dpToPixel(getContext(), 5));
        textView.setText(headerDashboards.getTitle());
        // Labels are appended in dashboard order, so child i of layoutTitle matches dashboard i.
        layoutTitle.addView(textView);
    }

    /**
     * 初始化头部频道pagerslidingTag 和 fragment
     *
     * @param headerDashboards
     */
    private void updateChannelTabs(List<HeaderDashboard> headerDashboards) {
        // Read once and captured by the page listener below, so later changes to the arguments
        // don't affect it.
        final String bottomPageFromWhere = getArguments().getString("bottom_tab_from_where");
        final WidgetsParam headTabParam = mPresenter.getHeadTabParam();
        // Inflated without a parent; its width is set to the screen width when it is added to
        // rootLayout.
        RelativeLayout tabTopView = (RelativeLayout) getLayoutInflater().inflate(R.layout.home_tv_pager_sliding_tab_strip, null);
        if (tabTopView != null) {
            layoutTitle = tabTopView.findViewById(R.id.layout_title);
            // Measures with both specs set to 0, which encodes UNSPECIFIED, so the layout takes
            // its natural size.
            layoutTitle.measure(0, 0);
            PagerSlidingTabStrip pagerSlidingTabStrip = tabTopView.findViewById(R.id.pagerSlidingTabStrip);
            // Sets the strip's sliding block drawable by language ID; IDs other than 1, 2 and 3
            // keep the strip's default drawable.
            if ("2".equals(LanguageKeeper.getLanguageID(getContext()))) {
                pagerSlidingTabStrip.setSlidingBlockDrawable(getResources().getDrawable(R.drawable.page_normal_slide_tab_china_bg));
            } else if ("1".equals(LanguageKeeper.getLanguageID(getContext()))) {
                pagerSlidingTabStrip.setSlidingBlockDrawable(getResources().getDrawable(R.drawable.page_normal_slide_tab_italy_bg));
            } else if ("3".equals(LanguageKeeper.getLanguageID(getContext()))) {
                pagerSlidingTabStrip.setSlidingBlockDrawable(getResources().getDrawable(R.drawable.page_normal_slide_tab_english_bg));
            }
            // The cast assumes the strip sits directly inside a RelativeLayout in the inflated
            // layout; the 10 dp right margin is then applied to it.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pagerSlidingTabStrip.getLayoutParams();
            layoutParams.rightMargin = DeviceUtils.dpToPixel(getContext(), 10);
            pagerSlidingTabStrip.setLayoutParams(layoutParams);
            // Cleared before any tabs are added, so child indices start at 0 and line up with the
            // dashboard indices.
            layoutTitle.removeAllViews();
            channelPager = new ViewPager(getActivity());
            // Gives the pager built in code a resource id, which a fragment-backed pager needs to
            // attach and restore its page fragments.
            channelPager.setId(R.id.home_fragment_channel_pager);
            // Keeps three pages on each side alive: on page 0, pages 1 to 3 stay created, so
            // swiping near there does not rebuild them.
            channelPager.setOffscreenPageLimit(3);
            pagerAdapter = new FragmentPageAdapter(getChildFragmentManager());
            channelPager.setAdapter(pagerAdapter);

            // Every dashboard gets a tab, but a page is added only when a fragment comes back, so
            // tab and page indices stay aligned only while every dashboard yields a fragment.
            int pinnedCount = headerDashboards.size();
            for (int i = 0; i < pinnedCount; i++) {
                setTabsTextAndImg(pagerSlidingTabStrip, headerDashboards.get(i), headTabParam, true);
                BaseFragment fragment = getFragmentByChannel(headerDashboards.get(i));
                if (fragment != null) {
                    pagerAdapter.add(fragment);
                }
            }
            // Reads the default display's width in pixels so the tab bar spans the full screen
            // width.
            DisplayMetrics outMetrics = new DisplayMetrics();
            this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
            int width = outMetrics.widthPixels;
            LinearLayout.LayoutParams tabsLayoutParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            rootLayout.addView(tabTopView, tabsLayoutParams);
            // The pager comes after the tab bar in rootLayout and fills the rest of the space.
            LinearLayout.LayoutParams viewPagerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            rootLayout.addView(channelPager, viewPagerLayoutParams);
            // Notified once, after all pages are added, so the adapter reports the full page count
            // before the strip binds to it.
            pagerAdapter.notifyDataSetChanged();

            // Binds the strip only after the adapter holds its pages, so the strip sees every
            // page.
            pagerSlidingTabStrip.setViewPager(channelPager);
            channelPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    // Each selection restyles all tabs and reports the selected dashboard's id
                    // before lastShowIndex is updated.
                    setCurrentTabTitle(position, bottomPageFromWhere);
                    lastShowIndex = position;

                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // onPageSelected does not fire for the starting item, so the current page, 0 for a new
            // pager, is styled and recorded here directly.
            setCurrentTabTitle(channelPager.getCurrentItem(), bottomPageFromWhere);
            lastShowIndex = channelPager.getCurrentItem();

        }
    }

    private void setCurrentTabTitle(int position, String bottomPageFromWhere) {
        // Uses the presenter's dashboard list, which must be in the same order as the list that
        // built the tabs.
        List<HeaderDashboard> headerDashboards = mPresenter.getHeaderDashboards();
        // The bounds check protects only the tracking call; the loop below reads dashboard i for
        // every tab, so the list needs at least as many entries as layoutTitle has children.
        if (position < headerDashboards.size()) {
            HeaderDashboard headerDashboard = headerDashboards.get(position);
            // Records the selected dashboard's id through the application's buried-point object.
            GoingNewsApplication.getApplication().getBuriedPoint().setSpecialOrColumn(headerDashboard.getId());
        }
        final int count = layoutTitle.getChildCount();
        for (int i = 0; i < count; i++) {
            HeaderDashboard headerDashboard = headerDashboards.get(i);
            TextView textview = (TextView) (layoutTitle.getChildAt(i));
            // The selected tab gets the active icon and the selected state; the others are reset
            // to the middle style with the plain icon.
            if (i == position) {
                textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                setTextViewDrawable(headerDashboard.getTypeIconActive(), textview, true);

            } else {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    textview.setTextAppearance(R.style.text_middleTabTitle);
                // setTextAppearance also applies the style's text size, so the 14 sp size is set
                // again after it to keep every tab the same size.
                textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                setTextViewDrawable(headerDashboard.getTypeIcon(), textview, false);
            }
        }
    }

    private void setTextViewDrawable(final String iconImg, final TextView tv, final boolean isSelect) {

        // An empty URL skips loading, which leaves any earlier icon in place while the selected
        // state below still updates.
        if (!TextUtils.isEmpty(iconImg)) {
            // Glide delivers the bitmap asynchronously, so the icon appears after this method has
            // returned.
            Glide.with(getContext())
                    .asBitmap()
                    .load(iconImg)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            Drawable drawable = new BitmapDrawable(resource);
                            // Keeps the icon's aspect ratio at a fixed 15 dp height: if dpToPixel
                            // gives 30 px, a 60×30 bitmap has a ratio of 2.0 and gets bounds of
                            // 60×30 px.
                            float ratio = (float) resource.getWidth() / resource.getHeight();
                            drawable.setBounds(0, 0, (int) (ratio * DeviceUtils.dpToPixel(getContext(), 15)), DeviceUtils.dpToPixel(getContext(), 15));
                            // setCompoundDrawables needs the bounds set above; unlike the
                            // WithIntrinsicBounds variant, it does not size the drawable itself.
                            tv.setCompoundDrawables(drawable, null, null, null);
                        }
                    });
        }
        // Runs at once, before any icon arrives, so the text's selected styling changes without
        // waiting for the image.
        tv.setSelected(isSelect);
    }

    /**
     * 根据频道获取对应的fragment
     *
     * @param headerDashboard
     * @return
     */
    private BaseFragment getFragmentByChannel(HeaderDashboard headerDashboard) {
        BaseFragment fragment;
        Bundle b = new Bundle();
        // The style string picks the page type: the two tv styles get their dashboard under
        // "home_head_sub_dashboard_article", and any other style, null included, falls back to
        // MineFragment with an empty bundle.
        String style = headerDashboard.getStyle();
        if ("tvArticleList".equals(style)) {
            fragment = TvArticleListFragment.newInstance();
            b.putSerializable("home_head_sub_dashboard_article", headerDashboard);
            fragment.setArguments(b);
        } else if ("tvInfoDetail".equals(style)) {
            fragment = TvInfoDetailFragment.newInstance();
            b.putSerializable("home_head_sub_dashboard_article", headerDashboard);
            fragment.setArguments(b);
        } else
            fragment = MineFragment.newInstance();
        fragment.setArguments(b);
        return fragment;
    }

    private void initPaginate() {
        // Builds the paginator only once; isLoading reports the isLoadingMore flag that message
        // codes 0 and 1 set.
        if (mPaginate == null) {
            Paginate.Callbacks callbacks = new Paginate.Callbacks() {
                @Override
                public void onLoadMore() {

                }

                @Override
                public boolean isLoading() {
                    return isLoadingMore;
                }

                @Override
                public boolean hasLoadedAllItems() {
                    return false;
                }
            };

            // Threshold 0 means loading triggers only when the last item is reached, and
            // setHasMoreDataToLoad(false) starts it with no more data to load.
            mPaginate = Paginate.with(mRecyclerView, callbacks)
                    .setLoadingTriggerThreshold(0)
                    .build();
            mPaginate.setHasMoreDataToLoad(false);
        }
    }

    @Override
    public void onGetLocation() {

    }

    /**
     * 跳转到离线阅读或搜索页面
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // These ids belong to the header views registered in handleMessage; any other view id is
        // ignored.
        switch (view.getId()) {
            case R.id.offline_read_layout:
                ActivityUtils.showOfflineReadingActivity(getActivity());
                break;
            case R.id.search:
                ActivityUtils.showSearchActivity(getActivity());
                break;


        }
    }

    public void releaseVideoView() {
        // pagerAdapter exists only after updateChannelTabs has run, so this must not be called
        // before the tabs are built.
        int count = pagerAdapter.getCount();
        for (int i = 0; i < count; i++) {
            BaseFragment baseFragment = pagerAdapter.getItem(i);
            // Only TvInfoDetailFragment pages hold a video view, so they are the only pages
            // forwarded the release call.
            if (baseFragment instanceof TvInfoDetailFragment) {
                ((TvInfoDetailFragment) baseFragment).releaseVideoView();

            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Shutting down after super.onDestroy() means the executor accepts no new tasks; tasks
        // already queued may still finish.
        mSingleThreadPool.shutdown();

    }
}
