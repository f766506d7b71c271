/*
 * Builds the home screen from the widget and channel lists passed in the fragment arguments.
 * initData hands these lists to the presenter. handleMessage then inflates a head bar for what 3
 * and builds the channel tabs for what 4. updateChannelTabs makes one tab TextView and one child
 * fragment per channel, adds a ViewPager linked to a sliding tab strip, and re-spreads the tabs on
 * every layout pass. Each page selection restyles the tabs, stores the page index in lastShowIndex
 * and, one second later, checks location permission and service for channels that require a
 * region. A single-thread executor looks up the country code, stores it in the application and
 * notifies the current page.
 */
package com.renvotec.goingnews.mvp.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.renvotec.goingnews.GoingNewsApplication;
import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.utils.ActivityUtils;
import com.renvotec.goingnews.app.utils.LocationPermissionType;
import com.renvotec.goingnews.app.utils.LocationUtils;
import com.renvotec.goingnews.mvp.model.entity.event.MessageWrap;
import com.renvotec.goingnews.mvp.model.entity.mainframe.DashboardTreeItem;
import com.renvotec.goingnews.mvp.model.entity.mainframe.Widgets;
import com.renvotec.goingnews.mvp.model.entity.mainframe.WidgetsParam;
import com.renvotec.goingnews.mvp.presenter.HomePresenter;
import com.renvotec.goingnews.mvp.ui.activity.MainActivity;
import com.renvotec.goingnews.mvp.ui.adapter.FragmentPageAdapter;
import com.renvotec.goingnews.mvp.ui.fragment.fixedpage.LargeImageListFragment;
import com.renvotec.goingnews.mvp.ui.fragment.fixedpage.MagazineListFragment;
import com.renvotec.goingnews.mvp.ui.fragment.fixedpage.NewOrgPartnerFragment;
import com.renvotec.goingnews.mvp.ui.fragment.fixedpage.OrgPartnerFragment;
import com.renvotec.goingnews.mvp.ui.fragment.fixedpage.SingleDashboardFragment;
import com.renvotec.goingnews.mvp.ui.fragment.fixedpage.SmallImageListFragment;
import com.renvotec.goingnews.mvp.ui.fragment.fixedpage.VideoList2Fragment;
import com.renvotec.goingnews.mvp.ui.fragment.fixedpage.VideoListFragment;
import com.renvotec.goingnews.mvp.ui.fragment.mine.MineFragment;
import com.renvotec.goingnews.mvp.ui.widget.ChannelPopup;
import com.renvotec.goingnews.mvp.ui.widget.PagerSlidingTabStrip;
import com.renvotec.goingnews.mvp.ui.widget.plugs.entity.HeaderDashboard;
import com.kobais.common.Tool;
import com.paginate.Paginate;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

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
import me.jessyan.art.utils.SPUtils;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

import timber.log.Timber;

/**
 * Home fragment that works as an MVP view for HomePresenter. It also receives head-bar clicks,
 * channel picks from the popup and location permission results.
 */
public class HomeFragment extends BaseFragment<HomePresenter> implements IView, View.OnClickListener, ChannelPopup.HeadTabClick, EasyPermissions.PermissionCallbacks {

    /**
     * Message codes for head widget, sub dashboards and article list. handleMessage switches on
     * the literals 3 and 4, which equal the first two of these.
     */
    public static final int MSG_WHAT_INIT_HEAD_WIDGET = 3;
    public static final int MSG_WHAT_INIT_HEAD_SUB_DASHBOARD = 4;
    public static final int MSG_WHAT_UPDATE_ARTICLE_LIST = 5;
    /**
     * Message value that onGetStickyEvent compares against; matching events are only logged.
     */
    public static final int EVENT_BUS_SHOW_LISTEN_FLOAT = 899;
    /**
     * Only showLoading and hideLoading touch this, and both skip the call while it is null.
     */
    SwipeRefreshLayout mSwipeRefreshLayout;

    private AppComponent mAppComponent;
    private ImageLoader mImageLoader;//用于加载图片的管理类
    private Paginate mPaginate;
    /**
     * Set to true by message what 0 and to false by what 1; the paginate callback reports it as
     * its loading state.
     */
    private boolean isLoadingMore;//标志当前是否正在进行加载更多

    RecyclerView mRecyclerView;
    /**
     * Receives, in this order, the head bar from message 3, then the tab strip and the channel
     * pager from message 4, stacked vertically.
     */
    LinearLayout rootLayout;
    /**
     * Row of tab TextViews inside the current tab strip. Child i stands for dashboard i and pager
     * page i, and updateChannelTabs replaces the reference each time it runs.
     */
    private LinearLayout layoutTitle;
    private ViewPager channelPager;

    private FragmentPageAdapter pagerAdapter;
    /**
     * Runs location lookups one at a time off the calling thread. It is created in the constructor
     * and shut down in onDestroy.
     */
    ExecutorService mSingleThreadPool;
    /**
     * Created on the first click of the more button and reused afterwards, so it keeps the
     * dashboard list it was built with.
     */
    private ChannelPopup popWindow;
    /**
     * Both location permissions are checked and requested together as a single set.
     */
    String[] permissions = new String[]{
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
    };

    public static final String HOME_FRAGMENT_EVENT_TAG = "HOME_FRAGMENT_EVENT_TAG";
    /**
     * Index of the page shown last. The delayed permission check and the address callback read it
     * when they run, not when they are scheduled.
     */
    private int lastShowIndex = 0;

    public HomeFragment() {
        // The executor exists from construction onward, so getLocationInfo can be called before
        // the view is created.
        mSingleThreadPool = Executors.newSingleThreadExecutor();
    }

    public static HomeFragment newInstance() {
        // No arguments are set here. initData and updateChannelTabs call getArguments() directly,
        // so the caller must set a bundle with the expected keys before the fragment is created.
        HomeFragment fragment = new HomeFragment();
        return fragment;
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, because the fragment framework attaches the
        // returned view itself.
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        rootLayout = (LinearLayout) view.findViewById(R.id.root_layout);
        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The head widget list is optional: when it is null, no head bar is parsed. The
        // sub-dashboard list below is passed to the presenter even when it is null.
        List<Widgets> mListWidgets = (List<Widgets>) getArguments().getSerializable("home_head_widgets");
        if (mListWidgets != null) {
            mPresenter.parseHeadWidgets(Message.obtain(this), mListWidgets);
        }
        List<DashboardTreeItem> mListSubDashBoards = (List<DashboardTreeItem>) getArguments().getSerializable("home_head_sub_dashboards");
        mPresenter.parseHeadSubDashboards(Message.obtain(this), mListSubDashBoards);
    }

    @Override
    public HomePresenter obtainPresenter() {
        // Fills mAppComponent and mImageLoader as a side effect. The head bar built in
        // handleMessage case 3 loads its logo through mImageLoader, so this must run first.
        mAppComponent = ArtUtils.obtainAppComponentFromContext(getContext());
        mImageLoader = mAppComponent.imageLoader();
        return new HomePresenter(mAppComponent);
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
        // A null message throws here instead of reaching the snackbar.
        Preconditions.checkNotNull(message);
        ArtUtils.snackbarText(message);
    }

    @Override
    public void handleMessage(Message message) {
        Preconditions.checkNotNull(message);
        // Cases 0 and 1 only toggle the load-more flag. Case 3 builds one head bar per message,
        // and case 4 builds the channel tabs. Any other what value is ignored.
        switch (message.what) {
            case 0:
                isLoadingMore = true;
                break;
            case 1:
                isLoadingMore = false;
                break;
            case 3:
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                View view = null;
                LayoutInflater inflater = getLayoutInflater();
                WidgetsParam header = (WidgetsParam) message.obj;
                // Unknown style values keep head_style_2. The style must be non-null, because
                // equals is called on it directly.
                int layoutID = R.layout.head_style_2;
                if (header.getStyle().equals("1")) {
                    layoutID = R.layout.head_style_1;
                } else if (header.getStyle().equals("2")) {
                    layoutID = R.layout.head_style_2;
                } else if (header.getStyle().equals("3")) {
                    layoutID = R.layout.head_style_3;
                } else if (header.getStyle().equals("4")) {
                    layoutID = R.layout.head_style_4;
                } else if (header.getStyle().equals("5")) {
                    layoutID = R.layout.head_style_5;
                } else if (header.getStyle().equals("6")) {
                    layoutID = R.layout.head_style_6;
                } else if (header.getStyle().equals("7")) {
                    // Styles 7 and 8 use their base layout for language IDs 3, 4 and 5 and the
                    // _china variant for every other language ID.
                    layoutID = LanguageKeeper.getLanguageID(getContext()).equals("3") || LanguageKeeper.getLanguageID(getContext()).equals("4")
                            || LanguageKeeper.getLanguageID(getContext()).equals("5") ? R.layout.head_style_7 : R.layout.head_style_7_china;
                } else if (header.getStyle().equals("8")) {
                    layoutID = LanguageKeeper.getLanguageID(getContext()).equals("3") || LanguageKeeper.getLanguageID(getContext()).equals("4")
                            || LanguageKeeper.getLanguageID(getContext()).equals("5") ? R.layout.head_style_8 : R.layout.head_style_8_china;
                }
                // Inflated without a parent, so the layout params come from lp when the view is
                // added to rootLayout below.
                view = inflater.inflate(layoutID, null);
                // Each head style layout can lack any of the views looked up here, which is why
                // every one of them is null-checked before use.
                ImageView headImage = view.findViewById(R.id.app_logo);
                TextView changeLangCopy = view.findViewById(R.id.change_lang_tv);
                // The label text depends on the current language ID; an ID outside 1 to 5 leaves
                // the label as the layout defines it.
                if (changeLangCopy != null) {
                    if (LanguageKeeper.getLanguageID(getContext()).equals("2")) {
                        changeLangCopy.setText("中文");
                    } else if (LanguageKeeper.getLanguageID(getContext()).equals("1")) {
                        changeLangCopy.setText("Italia");
                    } else if (LanguageKeeper.getLanguageID(getContext()).equals("3")) {
                        changeLangCopy.setText("English");
                    } else if (LanguageKeeper.getLanguageID(getContext()).equals("4")) {
                        changeLangCopy.setText("German");
                    } else if (LanguageKeeper.getLanguageID(getContext()).equals("5")) {
                        changeLangCopy.setText("French");
                    }
                }
                // The logo loads only when the layout has a logo view and the widget gives a
                // non-empty URL. Otherwise the layout's own image stays.
                if (headImage != null && !TextUtils.isEmpty(header.getLogoImg())) {
                    mImageLoader.loadImage(getContext(), ImageConfigImpl
                            .builder()
                            .url(header.getLogoImg())
                            .imageView(headImage)
                            .build());
                }
                // Each what 3 message appends another head bar, so views stack in the order the
                // messages arrive.
                rootLayout.addView(view, lp);
                RelativeLayout layoutScan = view.findViewById(R.id.offline_read_layout);
                // The offline-reading, search and scan views all route to onClick, which tells
                // them apart by view id.
                if (layoutScan != null) {
                    layoutScan.setOnClickListener(this);
                }
                TextView search = view.findViewById(R.id.search);
                if (search != null) {
                    search.setOnClickListener(this);
                }
                View scan = view.findViewById(R.id.app_scan_qrcode);
                if (scan != null) {
                    scan.setOnClickListener(this);
                }
                RelativeLayout changeLangRelativeLayout = view.findViewById(R.id.change_lang_layout);
                if (changeLangRelativeLayout != null) {
                    // The language menu opens only when the host is MainActivity; under any other
                    // activity, the click does nothing.
                    changeLangRelativeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (getActivity() instanceof MainActivity) {
                                ((MainActivity) getActivity()).showChangeLangMenu();
                            }
                        }
                    });
                }
                break;
            case 4:
                // The list from the message becomes the tabs and pages; its order fixes the tab
                // and page indices.
                final List<HeaderDashboard> dashboards = (List<HeaderDashboard>) message.obj;
                updateChannelTabs(dashboards);
                break;
        }
    }

    /**
     * Builds one tab TextView and appends it to layoutTitle. needSetSpacing picks the middle style
     * over the recommend style, and the style is applied only on API 23 and above. Slide mode adds
     * the widget's spacing, taken as dp, as a left margin. The 5dp drawable padding leaves room
     * for the icon that setTextViewDrawable adds later.
     */
    private void setTabsTextAndImg(PagerSlidingTabStrip pagerSlidingTabStrip, HeaderDashboard dashboard, WidgetsParam param, boolean needSetSpacing) {
        TextView tvTitle = new TextView(getContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!needSetSpacing) {
                tvTitle.setTextAppearance(R.style.text_recomendTabTitle);
            } else {
                tvTitle.setTextAppearance(R.style.text_middleTabTitle);
            }
        }
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (param != null && "slide".equals(param.getInteractive())) {
            // Example: a spacing of 8 at 3x density gives a 24px left margin. In fixed mode, the
            // global layout listener then replaces this margin with its computed one.
            ll.leftMargin = DeviceUtils.dpToPixel(getContext(), param.getSpacing());
        }
        tvTitle.setLayoutParams(ll);
        tvTitle.setPadding(DeviceUtils.dpToPixel(getContext(), 10), DeviceUtils.dpToPixel(getContext(), 10), DeviceUtils.dpToPixel(getContext(), 10), DeviceUtils.dpToPixel(getContext(), 10));
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setCompoundDrawablePadding(DeviceUtils.dpToPixel(getContext(), 5));
        tvTitle.setText(dashboard.getTitle());
        layoutTitle.addView(tvTitle);
    }

    /**
     * Inflates the tab strip, which differs between the home bottom tab and other entry points. It
     * then adds one tab and one fragment per dashboard, attaches a new ViewPager and links the
     * two. Fixed mode shows only the first showNum channels; slide mode and the other entry points
     * show all of them. A global layout listener keeps re-spreading the tabs as their widths
     * change.
     */
    private void updateChannelTabs(final List<HeaderDashboard> dashboards) {
        final String bottomPageFromWhere = getArguments().getString("bottom_tab_from_where");
        final WidgetsParam widgetsParam = mPresenter.getHeadTabParam();
        RelativeLayout view = null;
        LayoutInflater inflater = getLayoutInflater();
        // Only the home bottom tab gets the full strip layout. Every other entry point gets the
        // head-less strip, with an optional back button and background handling.
        if ("bottom_tab_from_home".equals(bottomPageFromWhere)) {
            view = (RelativeLayout) inflater.inflate(R.layout.pager_sliding_tab_strip, null);
        } else {
            view = (RelativeLayout) inflater.inflate(R.layout.no_head_pager_sliding_tab_strip, null);
            String fromWhere = getArguments().getString("home_from_where");
            ImageView backImage = view.findViewById(R.id.iv_back);
            WidgetsParam headerParam = mPresenter.getHeaderParam();
            if (headerParam != null) {
                // When a head bar with a style is configured, the strip stops fitting system
                // windows and takes the main background color, since the head bar sits above it.
                if (!TextUtils.isEmpty(headerParam.getStyle())) {
                    RelativeLayout layout = view.findViewById(R.id.pagerSlidingTabStrip_layout);
                    if (layout != null) {
                        layout.setFitsSystemWindows(false);
                        layout.setBackgroundColor(getResources().getColor(R.color.main_bg));
                    }
                }
            }
            // The back arrow shows only when opened from the home activity, and it finishes that
            // activity. Otherwise it is hidden.
            if ("FROM_HOME_ACTIVITY".equals(fromWhere)) {
                if (backImage != null) {
                    backImage.setVisibility(View.VISIBLE);
                    backImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                    });

                }
            } else {
                if (backImage != null) {
                    backImage.setVisibility(View.GONE);
                }
            }
        }
        if (view != null) {
            layoutTitle = (LinearLayout) view.findViewById(R.id.layout_title);
            // Measures the row with unspecified specs, so it can size freely before any parent
            // layout happens.
            layoutTitle.measure(0, 0);
            final PagerSlidingTabStrip mPagerSlidingTabStrip = view.findViewById(R.id.pagerSlidingTabStrip);
            if ("bottom_tab_from_home".equals(bottomPageFromWhere)) {
                // Each language ID with its own branch gets a matching sliding-block drawable; any
                // other ID keeps the strip's default. The home strip also turns off its normal
                // style first.
                mPagerSlidingTabStrip.disableNormalStyle();
                if ("2".equals(LanguageKeeper.getLanguageID(getContext()))) {
                    mPagerSlidingTabStrip.setSlidingBlockDrawable(getResources().getDrawable(R.drawable.page_slide_tab_china_bg));
                } else if ("1".equals(LanguageKeeper.getLanguageID(getContext()))) {
                    mPagerSlidingTabStrip.setSlidingBlockDrawable(getResources().getDrawable(R.drawable.page_slide_tab_italy_bg));
                } else if ("3".equals(LanguageKeeper.getLanguageID(getContext()))) {
                    mPagerSlidingTabStrip.setSlidingBlockDrawable(getResources().getDrawable(R.drawable.page_slide_tab_english_bg));
                } else if ("5".equals(LanguageKeeper.getLanguageID(getContext()))) {
                    mPagerSlidingTabStrip.setSlidingBlockDrawable(getResources().getDrawable(R.drawable.page_slide_tab_frence_bg));
                }
            } else {
                if ("2".equals(LanguageKeeper.getLanguageID(getContext()))) {
                    mPagerSlidingTabStrip.setSlidingBlockDrawable(getResources().getDrawable(R.drawable.page_normal_slide_tab_china_bg));
                } else if ("1".equals(LanguageKeeper.getLanguageID(getContext()))) {
                    mPagerSlidingTabStrip.setSlidingBlockDrawable(getResources().getDrawable(R.drawable.page_normal_slide_tab_italy_bg));
                } else if ("3".equals(LanguageKeeper.getLanguageID(getContext()))) {
                    mPagerSlidingTabStrip.setSlidingBlockDrawable(getResources().getDrawable(R.drawable.page_normal_slide_tab_english_bg));
                } else if ("5".equals(LanguageKeeper.getLanguageID(getContext()))) {
                    mPagerSlidingTabStrip.setSlidingBlockDrawable(getResources().getDrawable(R.drawable.page_normal_slide_tab_frence_bg));
                }
            }
            // The more button opens the channel popup through onClick; layouts without it skip the
            // listener.
            final ImageView imageView = view.findViewById(R.id.more_title);
            if (imageView != null) {
                imageView.setOnClickListener(this);
            }
            // Screen width is read once and captured by the listener. A width change after this is
            // not reflected in the margins.
            final int screensWidth = (int) DeviceUtils.getScreenWidth(getContext());
            // This listener is never removed. Margins are recomputed on every layout of the strip,
            // including layouts caused by the tabs added after registration; setLayoutParams (which
            // asks for another layout) is called only when a margin changes, so the layout settles.
            ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if ("bottom_tab_from_home".equals(bottomPageFromWhere)) {
                        // fixed tabs share the width left beside the "more" button
                        if (widgetsParam != null && "fixed".equals(widgetsParam.getInteractive())) {
                            // showNum must be a numeric string, or Integer.valueOf throws
                            // NumberFormatException. The null checks below let showNum exceed the
                            // number of tabs present.
                            int showNum = Integer.valueOf(widgetsParam.getShowNum());
                            int allWidth = 0;
                            for (int i = 0; i < showNum; i++) {
                                if (layoutTitle.getChildAt(i) != null) {
                                    TextView tabContainer = (TextView) layoutTitle.getChildAt(i);
                                    allWidth += tabContainer.getMeasuredWidth();
                                }
                            }
                            int avaliableWidth = screensWidth;
                            if (imageView != null) {
                                // The more button's measured width and 20dp are taken off the
                                // screen width, so fixed tabs never run under that button.
                                avaliableWidth = avaliableWidth - imageView.getMeasuredWidth() - DeviceUtils.dpToPixel(getContext(), 20);
                            }
                            for (int i = 0; i < showNum; i++) {
                                if (layoutTitle.getChildAt(i) != null) {
                                    TextView childTextView = (TextView) layoutTitle.getChildAt(i);
                                    int width = childTextView.getMeasuredWidth();
                                    LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) childTextView.getLayoutParams();
                                    // Measured widths exclude margins, so every layout pass
                                    // computes the same margin. Example: a
                                    // 1080px screen, a 100px more button and 20dp = 60px at 3x
                                    // density leave 920px; four tabs measuring 600px in total get
                                    // (920 - 600) / 4 / 2 = 40px on each side. Tabs wider than the
                                    // space get negative margins.
                                    int margin = (avaliableWidth - allWidth) / showNum / 2;
                                    if (ll.leftMargin != margin || ll.rightMargin != margin) {
                                        ll.leftMargin = ll.rightMargin = margin;
                                        childTextView.setLayoutParams(ll);
                                    }
                                }
                            }
                        }
                    } else {
                        // Outside the home tab, every tab shares the full screen width. Example: a
                        // 1080px screen and three tabs measuring 540px in total give (1080 - 540)
                        // / 3 / 2 = 90px on each side.
                        int childCount = layoutTitle.getChildCount();
                        int allWidth = 0;
                        for (int i = 0; i < childCount; i++) {
                            if (layoutTitle.getChildAt(i) != null) {
                                TextView tabContainer = (TextView) layoutTitle.getChildAt(i);
                                allWidth += tabContainer.getMeasuredWidth();
                            }
                        }
                        for (int i = 0; i < childCount; i++) {
                            if (layoutTitle.getChildAt(i) != null) {
                                TextView childTextView = (TextView) layoutTitle.getChildAt(i);
                                LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) childTextView.getLayoutParams();
                                // Integer division truncates, so up to a few pixels of the width
                                // can stay unused at the end of the row.
                                int margin = (screensWidth - allWidth) / childCount / 2;
                                if (ll.leftMargin != margin || ll.rightMargin != margin) {
                                    ll.leftMargin = ll.rightMargin = margin;
                                    childTextView.setLayoutParams(ll);
                                }
                            }
                        }
                    }
                }
            };
            // Registered before the tabs are added, so the first layout that includes them already
            // triggers the margin pass.
            mPagerSlidingTabStrip.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
            // In slide mode on the home tab, the strip ends 10dp short of its right edge.
            if ("bottom_tab_from_home".equals(bottomPageFromWhere) && widgetsParam != null && "slide".equals(widgetsParam.getInteractive())) {
                RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) mPagerSlidingTabStrip.getLayoutParams();
                ll.rightMargin = DeviceUtils.dpToPixel(getContext(), 10);
                mPagerSlidingTabStrip.setLayoutParams(ll);
            }
            // Clears any tabs the inflated layout held, so the row has exactly one child per
            // dashboard added below.
            layoutTitle.removeAllViews();
            channelPager = new ViewPager(getActivity());
            channelPager.setId(R.id.home_fragment_channel_pager);
            // Keeps one page on each side of the current page alive in the pager.
            channelPager.setOffscreenPageLimit(1);
            pagerAdapter = new FragmentPageAdapter(getChildFragmentManager());
            channelPager.setAdapter(pagerAdapter);
            dashboards.size();
            if (widgetsParam != null) {
                if ("bottom_tab_from_home".equals(bottomPageFromWhere)) {
                    // Only the first showNum dashboards get a tab and a page; the rest are reached
                    // through the popup, which headTabClick sends to separate activities. showNum
                    // must not exceed the list size, or get throws.
                    if ("fixed".equals(widgetsParam.getInteractive())) {
                        int showNum = Integer.valueOf(widgetsParam.getShowNum());
                        for (int i = 0; i < showNum; i++) {
                            // getFragmentByChannel returns a fragment in every branch, so each tab
                            // gets a page and tab i always matches page i.
                            setTabsTextAndImg(mPagerSlidingTabStrip, dashboards.get(i), widgetsParam, false);
                            BaseFragment fragment = getFragmentByChannel(dashboards.get(i));
                            if (fragment != null) {
                                pagerAdapter.add(fragment);
                            }
                        }
                    } else if ("slide".equals(widgetsParam.getInteractive())) {
                        for (int i = 0; i < dashboards.size(); i++) {
                            setTabsTextAndImg(mPagerSlidingTabStrip, dashboards.get(i), widgetsParam, false);
                            BaseFragment fragment = getFragmentByChannel(dashboards.get(i));
                            if (fragment != null) {
                                pagerAdapter.add(fragment);
                            }
                        }
                    }
                } else {
                    for (int i = 0; i < dashboards.size(); i++) {
                        // Outside the home tab, the tabs use the middle text style; with no head
                        // tab params at all, every dashboard is shown the same way.
                        setTabsTextAndImg(mPagerSlidingTabStrip, dashboards.get(i), widgetsParam, true);
                        BaseFragment fragment = getFragmentByChannel(dashboards.get(i));
                        if (fragment != null) {
                            pagerAdapter.add(fragment);
                        }
                    }
                }
            } else {
                for (int i = 0; i < dashboards.size(); i++) {
                    setTabsTextAndImg(mPagerSlidingTabStrip, dashboards.get(i), widgetsParam, true);
                    BaseFragment fragment = getFragmentByChannel(dashboards.get(i));
                    if (fragment != null) {
                        pagerAdapter.add(fragment);
                    }
                }
            }

            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The tab strip is given the display's full pixel width rather than matching its
            // parent.
            int screenWidth = dm.widthPixels;
            String style = null;
            // When there is exactly one channel and its style is videoList2, the strip is not
            // added at all and the pager fills the screen alone.
            if (dashboards.size() == 1) {
                HeaderDashboard dashboard = dashboards.get(0);
                style = dashboard.getStyle();
            }
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (style != null) {
                if (!"videoList2".equals(style)) {
                    rootLayout.addView(view, ll);
                }
            } else {
                rootLayout.addView(view, ll);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Added after the strip, so with MATCH_PARENT height the pager fills the space left
            // below it.
            rootLayout.addView(channelPager, layoutParams);
            // The adapter is refreshed before setViewPager, so the strip reads the final page
            // count.
            pagerAdapter.notifyDataSetChanged();
            mPagerSlidingTabStrip.setViewPager(channelPager);
            channelPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                }

                @Override
                public void onPageSelected(int i) {
                    // Each selection restyles the tabs, stores the index that the delayed check
                    // will read, and schedules the location check for the new page.
                    setCurrentTabTitle(i, bottomPageFromWhere);
                    lastShowIndex = i;
                    checkLocationPermission();

                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }

            });
            // Highlights the initial page without scheduling a location check; only later page
            // selections trigger one.
            setCurrentTabTitle(channelPager.getCurrentItem(), bottomPageFromWhere);
            lastShowIndex = channelPager.getCurrentItem();
        }
    }

    private void checkLocationPermission() {
        // Waits one second before checking. The subscription is handed to the presenter for
        // disposal. The page is looked up when the timer fires, so after fast swiping only the
        // page that was last settled on is checked.
        Observable.timer(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {

                    mPresenter.addDispose(disposable);
                })
                .subscribeOn(AndroidSchedulers.mainThread())  //在主线程开始订阅
                .observeOn(AndroidSchedulers.mainThread())   //在主线程回调订阅
                .subscribe(new Observer<Long>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(Long num) {
                        // Indexes the presenter's dashboards with the page index, which relies on
                        // page i being built from dashboard i.
                        HeaderDashboard dashboard = mPresenter.getHeaderDashboards().get(lastShowIndex);
                        if (dashboard != null && dashboard.getIntentExtra() != null && dashboard.getIntentExtra().getBody() != null) {
                            // Only channels whose body sets isRegionalLimits to 1 need location;
                            // for any other channel the failure dialog is dismissed. The dialogs
                            // are used only when the host activity is MainActivity.
                            if (dashboard.getIntentExtra().getBody().getIsRegionalLimits() == 1) {
                                if (!Tool.perms().isGranted(permissions)) {
                                    // The stored flag makes the system prompt appear only once.
                                    // Afterwards, a missing permission shows the failure dialog
                                    // instead, and only under MainActivity.
                                    if (!SPUtils.getLocationServiceShow()) {
                                        SPUtils.setLocationServiceShow(true);
                                        String tips = getString(R.string.location_permission_request_tip);
                                        Tool.perms().request(HomeFragment.this, tips, 1000, permissions);
                                    } else if (getActivity() instanceof MainActivity) {
                                        ((MainActivity) getActivity()).showLocationFailedDialog(LocationPermissionType.LOCATION_PERMISSION);
                                    }
                                } else {
                                    //check location service is on
                                    checkIfLocationServiceOn();
                                }
                            } else if (getActivity() instanceof MainActivity) {
                                ((MainActivity) getActivity()).dismissLocationFailedDialog();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Shares the same stored flag as the permission prompt. Example: on a first check without
     * permission, the flag is set and permission is requested. After the grant, if the service is
     * off, the flag is already set, so the failure dialog appears rather than the settings dialog.
     * With the service on, it goes straight to the lookup.
     */
    private void checkIfLocationServiceOn() {
        if (!Tool.perms().isLocationServiceOn()) {
            if (!SPUtils.getLocationServiceShow()) {
                if (getActivity() instanceof MainActivity) {
                    SPUtils.setLocationServiceShow(true);
                    ((MainActivity) getActivity()).showGotoLocationSettingDialog(null, this, 112);
                }
            } else if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).showLocationFailedDialog(LocationPermissionType.LOCATION_SERVICE);
            }
        } else {
            getLocationInfo();
        }
    }

    /**
     * Reports the selected channel's id when the index is in range, then restyles every tab. It
     * assumes the header dashboards hold an entry for every tab, since get(pos) is not
     * range-checked.
     */
    private void setCurrentTabTitle(int i, String bottomPageFromWhere) {
        List<HeaderDashboard> headerDashboards = mPresenter.getHeaderDashboards();
        if (i < headerDashboards.size()) {
            HeaderDashboard dashboard = headerDashboards.get(i);
            GoingNewsApplication.getApplication().getBuriedPoint().setSpecialOrColumn(dashboard.getId());
        }

        int childCount = layoutTitle.getChildCount();
        for (int pos = 0; pos < childCount; pos++) {
            HeaderDashboard dashboard = headerDashboards.get(pos);
            TextView childTextView = (TextView) layoutTitle.getChildAt(pos);
            // The 12dp size is set before the text appearance, so on API 23 and above on the home
            // tab, a style that defines its own size overrides it.
            childTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0F);
            if (pos == i) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && "bottom_tab_from_home".equals(bottomPageFromWhere)) {
                    childTextView.setTextAppearance(R.style.text_recomendTabTitle);
                }
                // The selected tab gets the active icon and the others get the normal icon, each
                // loaded asynchronously.
                setTextViewDrawable(dashboard.getTypeIconActive(), childTextView, true);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && "bottom_tab_from_home".equals(bottomPageFromWhere)) {
                    childTextView.setTextAppearance(R.style.text_middleTabTitle);
                }
                setTextViewDrawable(dashboard.getTypeIcon(), childTextView, false);
            }
        }
    }

    /**
     * The selected state is set at once, while the icon arrives later through Glide. An empty URL
     * leaves whatever drawable the tab had before. The icon is 15dp high with width scaled by
     * aspect ratio: a 60x30 bitmap at 3x density becomes 90 by 45 pixels.
     */
    private void setTextViewDrawable(String typeIcon, final TextView textView, boolean isSelected) {
        if (!TextUtils.isEmpty(typeIcon)) {
            Glide.with(getContext())
                    .asBitmap()
                    .load(typeIcon)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            Drawable d = new BitmapDrawable(resource);
                            float ratio = (float) resource.getWidth() / resource.getHeight();
                            d.setBounds(0, 0, (int) (ratio * DeviceUtils.dpToPixel(getContext(), 15)), DeviceUtils.dpToPixel(getContext(), 15));
                            textView.setCompoundDrawables(d, null, null, null);//设置左图标
                        }
                    });
        }
        textView.setSelected(isSelected);
    }

    /**
     * Maps a dashboard style to its page fragment and passes the dashboard under one shared
     * argument key. Several styles share SingleDashboardFragment. Any unknown or null style yields
     * MineFragment with an empty bundle, so the result is never null.
     */
    private BaseFragment getFragmentByChannel(HeaderDashboard dashboard) {
        BaseFragment fragment = null;
        Bundle bundle = new Bundle();
        String style = dashboard.getStyle();
        if ("singlePage".equals(style) || "subjectPage".equals(style) || "media".equals(style)
                || "gradientRampSinglePage".equals(style)) {
            fragment = SingleDashboardFragment.newInstance();
            bundle.putSerializable("home_head_sub_dashboard_article", dashboard);
            fragment.setArguments(bundle);
            return fragment;
        } else if ("videoList".equals(style)) {
            fragment = VideoListFragment.newInstance();
            bundle.putSerializable("home_head_sub_dashboard_article", dashboard);
            fragment.setArguments(bundle);
            return fragment;
        } else if ("videoList2".equals(style)) {
            fragment = VideoList2Fragment.newInstance();
            bundle.putSerializable("home_head_sub_dashboard_article", dashboard);
            fragment.setArguments(bundle);
            return fragment;
        } else if ("smallImageList".equals(style)) {
            fragment = SmallImageListFragment.newInstance();
            bundle.putSerializable("home_head_sub_dashboard_article", dashboard);
            fragment.setArguments(bundle);
            return fragment;
        } else if ("largeImageList".equals(style)) {
            fragment = LargeImageListFragment.newInstance();
            bundle.putSerializable("home_head_sub_dashboard_article", dashboard);
            fragment.setArguments(bundle);
            return fragment;
        } else if ("newOrgPartner".equals(style)) {
            fragment = NewOrgPartnerFragment.newInstance();
            bundle.putSerializable("home_head_sub_dashboard_article", dashboard);
            fragment.setArguments(bundle);
            return fragment;
        } else if ("orgPartner".equals(style)) {
            fragment = OrgPartnerFragment.newInstance();
            bundle.putSerializable("home_head_sub_dashboard_article", dashboard);
            fragment.setArguments(bundle);
            return fragment;
        } else if ("magazineList".equals(style)) {
            fragment = MagazineListFragment.newInstance();
            bundle.putSerializable("home_head_sub_dashboard_article", dashboard);
            fragment.setArguments(bundle);
            return fragment;
        } else {
            fragment = MineFragment.newInstance();
            bundle = new Bundle();
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * Builds the paginator only once. A threshold of 0 triggers at the last item, and
     * setHasMoreDataToLoad(false) starts it with nothing more to load. Loading state comes from
     * isLoadingMore.
     */
    private void initPaginate() {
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

            mPaginate = Paginate.with(mRecyclerView, callbacks)
                    .setLoadingTriggerThreshold(0)
                    .build();
            mPaginate.setHasMoreDataToLoad(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Tells head-bar and strip views apart by id; ids without a case are ignored.
        switch (v.getId()) {
            case R.id.app_scan_qrcode:
                ActivityUtils.showScannerActivity(getActivity());
                break;
            case R.id.offline_read_layout:
                ActivityUtils.showOfflineReadingActivity(getActivity());
                break;
            case R.id.search:
                ActivityUtils.showSearchActivity(getActivity());
                break;
            case R.id.more_title:
                List<HeaderDashboard> mListSubDashBoards = mPresenter.getHeaderDashboards();
                if (popWindow == null) {
                    popWindow = new ChannelPopup(getContext(), mListSubDashBoards, this);
                }
                // Anchors the popup under the strip layout, with the current page as the
                // preselected entry.
                popWindow.showPop(rootLayout.findViewById(R.id.pagerSlidingTabStrip_layout), channelPager.getCurrentItem());
                break;
        }
    }

    @Override
    public void headTabClick(HeaderDashboard dashboard, int position) {
        List<HeaderDashboard> headerDashboards = mPresenter.getHeaderDashboards();
        if (position < headerDashboards.size()) {
            HeaderDashboard pageDashboard = headerDashboards.get(position);
            GoingNewsApplication.getApplication().getBuriedPoint().setSpecialOrColumn(pageDashboard.getId());
        }
        if (mPresenter.getHeadTabParam() != null) {
            WidgetsParam param = mPresenter.getHeadTabParam();
            if ("fixed".equals(param.getInteractive())) {
                if (param.getShowNum() != null) {
                    // Example: with showNum "4", position 2 switches to page 2, while position 5
                    // has no page and opens its activity instead.
                    int showNum = Integer.valueOf(param.getShowNum());
                    if (position < showNum) {
                        channelPager.setCurrentItem(position);
                    } else {
                        String activityName = dashboard.getIntentActivity();
                        FragmentActivity activity = getActivity();
                        if (activityName != null && activity != null) {
                            if ("largeImageList".equals(activityName)) {
                                ActivityUtils.showLargeImageListActivity(activity, dashboard);
                            } else if ("smallImageList".equals(activityName)) {
                                ActivityUtils.showSmallImageListActivity(activity, dashboard);
                            } else if ("singlePage".equals(activityName) || "subjectPage".equals(activityName) || "media".equals(activityName)) {
                                ActivityUtils.showSingleDashboardActivity(activity, dashboard);
                            } else if ("videoList".equals(activityName)) {
                                ActivityUtils.showVideoListActivity(activity, dashboard);
                            } else if ("articleDetail".equals(activityName)) {
                                ActivityUtils.showArticleDetailActivity(activity, dashboard, false);
                            } else if ("browser".equals(activityName)) {
                                ActivityUtils.showArticleDetailActivity(activity, dashboard, false);
                            } else if ("magazineDetail".equals(activityName)) {
                                ActivityUtils.showMagazineActivity(activity, dashboard);
                            } else if ("largeVideoList".equals(activityName)) {
                                ActivityUtils.showLargeVideoListActivity(activity, dashboard);
                            } else if ("doubleSmallImageList".equals(activityName)) {
                                ActivityUtils.showDoubleSmallImageListActivity(activity, dashboard);
                            }
                        }
                    }
                }
            } else if ("slide".equals(param.getInteractive())) {
                channelPager.setCurrentItem(position);
            }
        }
    }

    @Subscriber(tag = "base_fragment_from_location_service_setting", mode = ThreadMode.MAIN)
    public void onGetStickyFromLocationServiceSetting(MessageWrap messageWrap) {
        if (messageWrap != null) {
            // Ignores events whose hash code differs from this fragment's hashCode, so only the
            // instance named in the message reacts.
            if (hashCode() != messageWrap.getHashCode()) {
                return;
            }
            if (messageWrap.getMessage() == MainActivity.EVENT_BUS_FROM_LOCATION_SERVICE_SETTING) {
                Timber.e("EVENT_BUS_FROM_LOCATION_SERVICE_SETTING");
                // After returning from location settings, a service still off shows the failure
                // dialog; a service now on starts the lookup.
                if (!Tool.perms().isLocationServiceOn()) {
                    ((MainActivity) getActivity()).showLocationFailedDialog(LocationPermissionType.LOCATION_SERVICE);
                } else {
                    getLocationInfo();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes results to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Records the grant, then checks the location service.
        SPUtils.setHasLocationPermission(true);
        checkIfLocationServiceOn();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Records the denial; no dialog is shown here.
        SPUtils.setHasLocationPermission(false);
    }

    @Override
    public void onGetLocation() {

    }

    /**
     * Runs on the single-thread executor and registers an address callback. The stored country
     * code changes only when the new code is non-empty and differs from it. The current page is
     * then notified, but only if its channel requires a region. After onDestroy, the executor
     * rejects this call.
     */
    public void getLocationInfo() {
        Timber.e("weather== getLocationInfo");
        mSingleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                LocationUtils.getInstance(getContext()).setAddressCallback(new LocationUtils.AddressCallback() {
                    @Override
                    public void onGetLocation(double lat, double lng) {

                    }

                    @Override
                    public void onGetAddress(Address address) {
                        Timber.e("weather==" + address.getLocality() + "country:" + address.getCountryName()
                                + " -- country code:" + address.getCountryCode());
                        if (!TextUtils.isEmpty(address.getCountryCode())) {
                            // An empty stored location counts as a change, so the first code found
                            // is always saved.
                            if (TextUtils.isEmpty(GoingNewsApplication.getApplication().getLocation()) || !GoingNewsApplication.getApplication().getLocation().equals(address.getCountryCode())) {
                                GoingNewsApplication.getApplication().setLocation(address.getCountryCode());
                                List<HeaderDashboard> headerDashboards = mPresenter.getHeaderDashboards();
                                if (headerDashboards != null) {
                                    HeaderDashboard dashboard = headerDashboards.get(lastShowIndex);
                                    if (dashboard != null && dashboard.getIntentExtra() != null && dashboard.getIntentExtra().getBody() != null) {
                                        if (dashboard.getIntentExtra().getBody().getIsRegionalLimits() == 1) {
                                            // The page at lastShowIndex when the address arrives
                                            // is the one notified, which may differ from the page
                                            // that started the lookup.
                                            if (pagerAdapter.getItem(lastShowIndex) != null) {
                                                pagerAdapter.getItem(lastShowIndex).onGetLocation();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Calls releaseVideoView on every page of the three fragment types that define it; other page
     * types are skipped. It does nothing before the adapter exists.
     */
    public void releaseVideoView() {
        if (pagerAdapter != null) {
            int count = pagerAdapter.getCount();
            for (int i = 0; i < count; i++) {
                BaseFragment baseFragment = pagerAdapter.getItem(i);
                if (baseFragment instanceof SingleDashboardFragment) {
                    ((SingleDashboardFragment) baseFragment).releaseVideoView();
                } else if (baseFragment instanceof VideoListFragment) {
                    ((VideoListFragment) baseFragment).releaseVideoView();
                } else if (baseFragment instanceof LargeImageListFragment) {
                    ((LargeImageListFragment) baseFragment).releaseVideoView();
                }
            }
        }
    }


    @Subscriber(tag = HOME_FRAGMENT_EVENT_TAG, mode = ThreadMode.MAIN)
    public void onGetStickyEvent(MessageWrap messageWrap) {
        if (messageWrap != null) {
            // Only events with the show-listen-float code are handled, and handling is a log line.
            if (messageWrap.getMessage() == EVENT_BUS_SHOW_LISTEN_FLOAT) {
                Timber.e("MainActivity: EVENT_BUS_FROM_LOCATION_SERVICE_SETTING");
            }
        }
    }

    @Override
    public void setData(@Nullable Object data) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the executor from taking new tasks; a lookup already queued still runs.
        mSingleThreadPool.shutdown();
    }
}
