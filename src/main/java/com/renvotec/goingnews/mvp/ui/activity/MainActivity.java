/*
 * Hosts a set of fragments switched by a bottom tab bar, and around them shows a startup cover
 * image or video, a banner asking for location access, and a floating VIP-queue panel. The theme
 * is chosen in initView before the layout is returned, so it applies when the layout is inflated.
 * initData prepares the cover video player and then runs initUI. initUI either requests a fresh
 * app config for a changed language or hands the current config to the presenter. When
 * handleMessage receives MSG_WHAT_INIT_BOTTOM_UI, initMainFrameUI rebuilds mainLayout and shows
 * the first tab through setCurrentFragment. Shared state includes lastShowFragment, mVideoView,
 * mLPType and the cached tab fragments.
 */
package com.renvotec.goingnews.mvp.ui.activity;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renvotec.goingnews.GoingNewsApplication;
import com.renvotec.goingnews.R;
import com.renvotec.goingnews.app.login.UserManager;
import com.renvotec.goingnews.app.utils.ActivityUtils;
import com.renvotec.goingnews.app.utils.CommonUtils;
import com.renvotec.goingnews.app.utils.LocationPermissionType;
import com.renvotec.goingnews.app.utils.RxUtils;
import com.renvotec.goingnews.app.utils.ThemeUtil;
import com.renvotec.goingnews.app.utils.videocache.PreloadManager;
import com.renvotec.goingnews.mvp.model.entity.ThirdPlatformUser;
import com.renvotec.goingnews.mvp.model.entity.articlelist.PopMessage;
import com.renvotec.goingnews.mvp.model.entity.event.MessageWrap;
import com.renvotec.goingnews.mvp.model.entity.mainframe.AppConfigInfo;
import com.renvotec.goingnews.mvp.model.entity.mainframe.ImportantEventTheme;
import com.renvotec.goingnews.mvp.model.entity.mainframe.OpenScreen;
import com.renvotec.goingnews.mvp.model.entity.umengpush.PushToken;
import com.renvotec.goingnews.mvp.presenter.MainPresenter;
import com.renvotec.goingnews.mvp.ui.activity.vip.VipWaitingActivity;
import com.renvotec.goingnews.mvp.ui.fragment.HomeFragment;
import com.renvotec.goingnews.mvp.ui.fragment.fixedpage.HomeTVFragment;
import com.renvotec.goingnews.mvp.ui.fragment.fixedpage.LargeImageListFragment;
import com.renvotec.goingnews.mvp.ui.fragment.fixedpage.SingleDashboardFragment;
import com.renvotec.goingnews.mvp.ui.fragment.fixedpage.VideoListFragment;
import com.renvotec.goingnews.mvp.ui.fragment.mine.MineFragment;
import com.renvotec.goingnews.mvp.ui.fragment.translate.TranslateFragment;
import com.renvotec.goingnews.mvp.ui.fragment.vip.VipFragment;
import com.renvotec.goingnews.mvp.ui.widget.ChangeLangDialog;
import com.renvotec.goingnews.mvp.ui.widget.ConfirmDialog;
import com.renvotec.goingnews.mvp.ui.widget.HomeMessagePopup;
import com.renvotec.goingnews.mvp.ui.widget.SpringScaleInterpolator;
import com.renvotec.goingnews.mvp.ui.widget.WindowInsetsFrameLayout;
import com.renvotec.goingnews.mvp.ui.widget.plugs.DynamicBottomTabLayout;
import com.renvotec.goingnews.mvp.ui.widget.plugs.entity.BottomTab;
import com.renvotec.goingnews.mvp.ui.widget.plugs.entity.HeaderDashboard;
import com.kobais.common.Tool;
import com.kobais.common.tools.PermissionTool;
import com.lxj.xpopup.XPopup;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.yw.game.floatmenu.FloatLogoMenu;

import java.io.Serializable;
import java.util.List;

import me.jessyan.art.mvp.IView;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.utils.DeviceUtils;
import me.jessyan.art.utils.LanguageKeeper;
import me.jessyan.art.utils.Preconditions;
import me.jessyan.art.utils.SPUtils;

import org.simple.eventbus.EventBus;

import pl.droidsonroids.gif.GifImageView;

import timber.log.Timber;

import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.player.VideoViewManager;

public class MainActivity extends BaseAppUpdateActivity<MainPresenter> implements IView, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Theme id saved at the end of initTheme; onResume compares it with the current theme and
     * restarts the screen when they differ.
     */
    protected int currentThemeId;

    /**
     * Turns on a light status bar only for the simple-white theme, then applies whatever theme
     * ThemeUtil now reports; initTheme calls this after saving its choice.
     */
    protected void setTheme() {

        if (ThemeUtil.isSimpleWhile()) {
            Tool.barTool().setLightStatusBar(this, true);
        }

        setTheme(ThemeUtil.getCurrentTheme());

    }

    public static final String HOME_PAGE = "home";
    public static final String HOME_TV = "homeTV";
    public static final String HOME2_PAGE = "home2";
    public static final String FOOD_PAGE = "singlePage";
    public static final String VIP_PAGE = "VIP";
    public static final String TRANSLATE_PAGE = "translate";
    public static final String MINE_PAGE = "mine";
    public static final String OPEN_SCREEN_IMAGE = "image";
    public static final String OPEN_SCREEN_VIDEO = "video";
    /**
     * Codes used in the handleMessage switch; MSG_WHAT_HIDE_OPEN_SCREEN is also sent directly by
     * the image cover timer in loadRemoteOpenScreen.
     */
    public static final int MSG_WHAT_GET_APPCONFIG_DATA = 5;
    public static final int MSG_WHAT_HIDE_OPEN_SCREEN = 6;
    public static final int MSG_WHAT_LOAD_FAIL = 7;
    /**
     * Request code for VipWaitingActivity; onActivityResult branches on it to show the first page
     * or stop the queue polling.
     */
    public static final int VIP_REQUEST_CODE = 666;
    public static final int MSG_WHAT_INIT_BOTTOM_UI = 3;
    public static final int MSG_WHAT_SHOW_POP_MESSAGE = 4;
    /**
     * Event code posted in onActivityResult after the user comes back from the system location
     * settings opened by the banner.
     */
    public static final int EVENT_BUS_FROM_LOCATION_SERVICE_SETTING = 888;
    public static final int BOTTOM_NAVI_NORMAL_ICON = 0;
    public static final int BOTTOM_NAVI_BIG_ICON = 1;
    public static final String BOTTOM_IMAGE_STYLE_HUMP = "hump";
    public static final String BOTTOM_IMAGE_STYLE_SMOOTH = "smooth";
    /**
     * Fragment on screen after the last setCurrentFragment; null until the first call, which is
     * why that call only shows and hides nothing.
     */
    private Fragment lastShowFragment;
    private Fragment homeFragment;
    /**
     * This field and the ones below it cache the fragment of their tab type, so later selections
     * reuse it without a tag lookup; homeFragment and foodFragment are looked up again on every
     * selection.
     */
    private Fragment chinaItlayFragment;
    private Fragment homeTVFragment;
    private Fragment foodFragment;
    private Fragment mineFragment;
    private Fragment translateFragment;
    private Fragment vipFragment;
    private DynamicBottomTabLayout dynamicBottomTabLayout;
    private WindowInsetsFrameLayout contentLayout;
    private RelativeLayout mainLayout;
    private ChangeLangDialog changeLangDialog;
    //启动时动画
    private TextView skipOpenScreen;
    private GifImageView openImage;
    private FrameLayout flContainer;
    private RelativeLayout loadfailLayout;
    private RelativeLayout locationFailedLayout;
    private RelativeLayout vipFloatRL;
    private RelativeLayout vipFloatSubRL;
    private TextView vipRefresh;
    private ImageView vipRefreshImg;
    private LinearLayout vipRefreshLayout;
    Animation mAnimation;
    LinearInterpolator mLinearInterpolator;
    private VideoView mVideoView;
    private RxPermissions mRxPermissions;
    /**
     * Which location problem the banner reports; set by showLocationFailedDialog and read by the
     * settings button to pick the settings screen to open.
     */
    LocationPermissionType mLPType = LocationPermissionType.LOCATION_PERMISSION;

    @Override
    public int initView(Bundle savedInstanceState) {
        // The theme must be set here, before the layout id is returned and inflated, because
        // Android applies a theme only to views inflated after it is set.
        initTheme();
        return R.layout.activity_main;
    }

    /**
     * Shows a message-only dialog with no button listeners and dismisses it 2000 ms later on the
     * posted runnable.
     */
    private void showNetworkNoGoodDialog() {
        ConfirmDialog showNetworkNoGoodDialog = new ConfirmDialog(this, false);
        showNetworkNoGoodDialog.setContent(getString(R.string.network_error));
        showNetworkNoGoodDialog.setOnConfirmListener(null, null);
        showNetworkNoGoodDialog.setOnCancelListener1(null, null);
        showNetworkNoGoodDialog.show();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                showNetworkNoGoodDialog.dismiss();
            }
        }, 2000);
    }

    /**
     * Takes the config from the "app_config_info" intent extra and falls back to the application's
     * copy when the extra or the intent is missing.
     */
    private void initTheme() {
        AppConfigInfo appConfigInfo = null;
        Intent intent = getIntent();
        if (intent != null) {
            appConfigInfo = (AppConfigInfo) intent.getSerializableExtra("app_config_info");
            if (appConfigInfo == null) {
                appConfigInfo = GoingNewsApplication.getApplication().getAppConfigInfo();
            }
        } else {
            appConfigInfo = GoingNewsApplication.getApplication().getAppConfigInfo();
        }
        ThemeUtil.transportStatus(this);

        // A theme from the server config takes precedence over the language theme, and a forced one
        // over the theme the user chose. An unrecognised theme name keeps whatever theme was saved.
        boolean themeChosen = ThemeUtil.hasChosenTheme();
        // Example: a config theme of "blue" with isForce 0 is ignored once the user has chosen a
        // theme, but with isForce 1 it replaces that choice.
        if (appConfigInfo != null && appConfigInfo.getImportantEventTheme() != null
                && (appConfigInfo.getImportantEventTheme().getIsForce() == 1 || !themeChosen)) {
            ImportantEventTheme importantEventTheme = appConfigInfo.getImportantEventTheme();
            if ("officialRed".equals(importantEventTheme.getTheme())) {
                ThemeUtil.saveTheme(R.style.AppTheme);

            } else if ("blue".equals(importantEventTheme.getTheme())) {
                ThemeUtil.saveTheme(R.style.AppTheme_Blue);

            } else if ("green".equals(importantEventTheme.getTheme())) {
                ThemeUtil.saveTheme(R.style.AppTheme_Green);

            } else if ("purple".equals(importantEventTheme.getTheme())) {
                ThemeUtil.saveTheme(R.style.AppTheme_Purple);

            } else if ("white".equals(importantEventTheme.getTheme())) {
                ThemeUtil.saveTheme(R.style.AppTheme_SimpleWhite);

            } else if ("chinaRed".equals(importantEventTheme.getTheme())) {
                ThemeUtil.saveTheme(R.style.AppTheme_ChinaRed);

            } else if ("blackWhite".equals(importantEventTheme.getTheme())) {
                // "blackWhite" saves no theme; it turns the whole window gray through setViewGray
                // and keeps the saved theme underneath.
                setViewGray(getWindow().getDecorView());
            }

        } else if (themeChosen) {
            // The theme the user chose stays.
        } else if ("2".equals(LanguageKeeper.getLanguageID(getContext()))) {
            // Only language ids "2", "1", "3" and "5" map to a theme; any other id with no chosen
            // theme and no config theme keeps the saved one.
            ThemeUtil.saveTheme(R.style.AppTheme_China);

        } else if ("1".equals(LanguageKeeper.getLanguageID(getContext()))) {
            ThemeUtil.saveTheme(R.style.AppTheme_Italy);

        } else if ("3".equals(LanguageKeeper.getLanguageID(getContext()))) {
            ThemeUtil.saveTheme(R.style.AppTheme_English);

        } else if ("5".equals(LanguageKeeper.getLanguageID(getContext()))) {
            ThemeUtil.saveTheme(R.style.AppTheme_Frence);

        }
        // Recorded after the choice is saved so that onResume can detect a theme change made while
        // this screen was in the background.
        currentThemeId  = ThemeUtil.getCurrentTheme();
        setTheme();
    }

    private boolean hasAgreedAgreement() {
        return SPUtils.hasAgreePrivacyAgreement();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        GoingNewsApplication.getApplication().getBuriedPoint().setImei(GoingNewsApplication.getApplication().getUmengDeviceToken());
        initVideoView();
        initUmengPush();
        initUI();
    }

    /**
     * Sends the push token only when there is an intent and a push device token. userId is null
     * after logout, after deleteUser and when no user is stored, and the server then gets a token
     * with no user.
     */
    private void uploadPushToken(String userId) {
        Intent intent = getIntent();
        String umengDeviceToken = GoingNewsApplication.getApplication().getUmengDeviceToken();
        if (intent != null && umengDeviceToken != null) {
            String language = null;
            // Language ids "1" to "5" map to a language name; any other id leaves language null in
            // the request.
            if ("1".equals(LanguageKeeper.getLanguageID(this))) {
                language = "Italian";
            } else if ("2".equals(LanguageKeeper.getLanguageID(this))) {
                language = "Chinese";
            } else if ("3".equals(LanguageKeeper.getLanguageID(this))) {
                language = "English";
            } else if ("4".equals(LanguageKeeper.getLanguageID(this))) {
                language = "German";
            } else if ("5".equals(LanguageKeeper.getLanguageID(this))) {
                language = "French";
            }
            PushToken pushToken = new PushToken();
            pushToken.setOsVersion(Build.VERSION.RELEASE);
            pushToken.setPushToken(umengDeviceToken);
            pushToken.setLanguage(language);
            pushToken.setPlatform("android");
            // Status is always 1 here; every call site registers the token rather than removing
            // it.
            pushToken.setStatus(1);
            pushToken.setUserId(userId);
            mPresenter.addPushToken(pushToken);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // initUI reads getIntent(), so the intent just delivered is stored first.
        setIntent(intent);
        // May finish this screen and relaunch the app when location permission was revoked; initUI
        // still runs on the current instance afterwards.
        restartAppByPermission();
        initUI();

    }

    /**
     * Runs on first start and again on each new intent, so the view lookups are repeated every
     * time.
     */
    private void initUI() {
        mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
        openImage = (GifImageView) findViewById(R.id.open_screen_image);
        flContainer = (FrameLayout) findViewById(R.id.fl_container);
        skipOpenScreen = (TextView) findViewById(R.id.skip_open_screen);
        loadfailLayout = (RelativeLayout) findViewById(R.id.loadfail_layout);
        vipFloatRL = (RelativeLayout) findViewById(R.id.vip_float_rl);
        vipFloatSubRL = (RelativeLayout) findViewById(R.id.vip_float_sub_rl);
        vipRefresh = (TextView) findViewById(R.id.vip_float_refresh);
        vipRefreshImg = (ImageView) findViewById(R.id.vip_float_refresh_img);
        vipRefreshLayout = (LinearLayout) findViewById(R.id.vip_float_refresh_layout);
        Intent intent = getIntent();
        AppConfigInfo appConfigInfo = null;
        if (intent != null) {
            // A non-empty "change_language" extra means the config for that language must be
            // fetched first. The cover background set below stays until handleMessage receives
            // MSG_WHAT_GET_APPCONFIG_DATA or MSG_WHAT_LOAD_FAIL, and both clear it.
            String language = intent.getStringExtra("change_language");
            if (!TextUtils.isEmpty(language)) {
                // Full-screen devices get the taller cover bitmap so it fills the screen without
                // stretching.
                int bgResId = R.mipmap.open_screen;
                if (DeviceUtils.isAllScreenDevice(this)) {
                    bgResId = R.mipmap.open_screen_full;
                }
                mainLayout.setBackgroundResource(bgResId);
                Message msg = Message.obtain(MainActivity.this);
                mPresenter.requestAppConfigInfo(msg, language);
                // Returning here skips initAnimation; startVipRefreshAnim creates the animation
                // lazily when it is still null.
                return;
            }
            appConfigInfo = (AppConfigInfo) intent.getSerializableExtra("app_config_info");
            if (appConfigInfo == null) {
                appConfigInfo = GoingNewsApplication.getApplication().getAppConfigInfo();
            }
        } else {
            appConfigInfo = GoingNewsApplication.getApplication().getAppConfigInfo();
        }
        boolean networkNoGood = SPUtils.getNetworkNoGood();
        // The flag is cleared before the dialog is shown so the warning appears once per flag. On
        // that launch the remote cover is not loaded.
        if (networkNoGood) {
            SPUtils.setNetworkNoGood(false);
            showNetworkNoGoodDialog();
        } else if ((appConfigInfo != null) && (appConfigInfo.getOpenscreen() != null)) {
            loadRemoteOpenScreen(appConfigInfo);
        }
        // Runs even when appConfigInfo is null; the presenter receives the null config.
        mPresenter.parseAppConfigInfo(Message.obtain(MainActivity.this), appConfigInfo);
        initAnimation();
    }

    /**
     * 初始化vip刷新动画
     */
    private void initAnimation() {
        // rotate_repeat spins the VIP refresh icon; the linear interpolator keeps the rotation
        // speed constant instead of easing at each turn.
        mAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_repeat);
        //匀速
        mLinearInterpolator = new LinearInterpolator();
        //当前的插补器
        mAnimation.setInterpolator(mLinearInterpolator);
    }

    /**
     * Clears mainLayout and builds it again from code. From bottom to top it holds the tab bar, a
     * one-dp divider, the location banner and, filling the rest, the fragment container; a shadow
     * strip sits just above the bar.
     */
    private void initMainFrameUI(List<BottomTab> bottomTabList) {
        mainLayout.removeAllViews();
        dynamicBottomTabLayout = new DynamicBottomTabLayout(this);
        dynamicBottomTabLayout.setId(R.id.main_bottom_tab_layout);
        final View view = new View(this);
        view.setId(R.id.main_bottom_tab_divider);
        view.setBackgroundColor(getColor(R.color.article_divider_color));
        // The divider's bottom margin is always one dp less than the tab bar height set further
        // down (74/75, 70/71, 61/62), so the divider lies on the bar's top edge.
        RelativeLayout.LayoutParams viewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DeviceUtils.dpToPixel(this, 1));
        // Language id "2" uses a shorter bar; other languages use a taller one, one extra dp on
        // full-screen devices.
        if (!"2".equals(LanguageKeeper.getLanguageID(this))) {
            if (DeviceUtils.isAllScreenDevice(MainActivity.this)) {
                viewLayoutParams.bottomMargin = DeviceUtils.dpToPixel(MainActivity.this, 74);
            } else {
                viewLayoutParams.bottomMargin = DeviceUtils.dpToPixel(MainActivity.this, 70);
            }
        } else {
            viewLayoutParams.bottomMargin = DeviceUtils.dpToPixel(MainActivity.this, 61);
        }
        viewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        mainLayout.addView(view, viewLayoutParams);

        dynamicBottomTabLayout.setOrientation(LinearLayout.HORIZONTAL);
        dynamicBottomTabLayout.setBackgroundColor(getResources().getColor(R.color.white));
        contentLayout = new WindowInsetsFrameLayout(this);
        // The container is placed ABOVE the tab bar by id. The bar's id was set already, and
        // RelativeLayout resolves id rules at layout time, so the bar can be added later.
        contentLayout.setId(R.id.main_fragment_container);
        RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        contentLayoutParams.addRule(RelativeLayout.ABOVE, dynamicBottomTabLayout.getId());
        mainLayout.addView(contentLayout, contentLayoutParams);

        // The banner is 90 dp high and sits directly above the divider; it starts hidden and only
        // showLocationFailedDialog makes it visible.
        locationFailedLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.location_get_failed_layout, null);
        RelativeLayout.LayoutParams locationParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DeviceUtils.dpToPixel(this, 90));
        locationParams.addRule(RelativeLayout.ABOVE, view.getId());
        mainLayout.addView(locationFailedLayout, locationParams);


        final TextView checkTop = (TextView) locationFailedLayout.findViewById(R.id.location_check_top);
        locationFailedLayout.setVisibility(View.GONE);
        // The empty click listener makes the banner clickable, so taps on it are consumed and do
        // not reach the content underneath.
        locationFailedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        TextView locationClose = (TextView) locationFailedLayout.findViewById(R.id.location_failed_close);
        locationClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (locationFailedLayout != null) {
                    locationFailedLayout.setVisibility(View.GONE);
                }
                // checkTop visible means the user ticked the seven-day option. Exactly one of the
                // two ignore flags is set, and the time stored here is the start of that ignore
                // period in showLocationFailedDialog.
                if (checkTop.getVisibility() == View.VISIBLE) {//忽略他7天
                    SPUtils.setLocationSettingIgnore7Day(true);
                    SPUtils.setLocationSettingIgnoreDay(false);
                    SPUtils.setLocationSettingShowTime(System.currentTimeMillis());
                } else {
                    SPUtils.setLocationSettingIgnore7Day(false);
                    SPUtils.setLocationSettingIgnoreDay(true);
                    SPUtils.setLocationSettingShowTime(System.currentTimeMillis());
                }
            }
        });
        TextView settingBtn = (TextView) locationFailedLayout.findViewById(R.id.location_failed_setting);
        settingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (locationFailedLayout != null) {
                    locationFailedLayout.setVisibility(View.GONE);
                }

                // Stores the seven-day choice but not a show time, so showLocationFailedDialog
                // measures seven days from the last time stored.
                if (checkTop.getVisibility() == View.VISIBLE) {//忽略他7天
                    SPUtils.setLocationSettingIgnore7Day(true);
                } else {
                    SPUtils.setLocationSettingIgnore7Day(false);
                }

                // A disabled location service opens the system location source settings for a
                // result, handled in onActivityResult; a missing app permission opens the app's
                // permission settings instead.
                if (mLPType == LocationPermissionType.LOCATION_SERVICE) {//检查定位服务
                    Intent intent = new Intent();
                    //系统定位设置界面
                    intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, REQUEST_ARTICLE_LOCATION_SERVICE);
                } else if (mLPType == LocationPermissionType.LOCATION_PERMISSION) {//检测APP中的定位权限
                    PermissionTool.init(MainActivity.this).
                            toPermissionSettings();
                }
            }
        });


        RelativeLayout checkForeverLayout = (RelativeLayout) locationFailedLayout.findViewById(R.id.location_check_layout);
        checkForeverLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Toggles the seven-day checkmark that the close and settings buttons read.
               if(checkTop.getVisibility()!=View.VISIBLE){
                   checkTop.setVisibility(View.VISIBLE);
               }else{
                   checkTop.setVisibility(View.GONE);
               }
            }
        });

        dynamicBottomTabLayout.updateView(this, bottomTabList, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // Index 1 of the compound drawables is the top drawable, the tab icon.
                Drawable[] topDrawables = compoundButton.getCompoundDrawables();

                if (checked) {
                    if (topDrawables[1] != null) {
                        // Example at density 3: colWidth is 30 px, so icon bounds 20..60 grow to
                        // -10..90 and are 40 dp tall. Unchecking subtracts the same 30 px per side
                        // and sets 20 dp height, giving back 20..60.
                        int colWidth = (DeviceUtils.dpToPixel(MainActivity.this, 10));

                        Rect rect = new Rect(topDrawables[1].getBounds().left - colWidth, 0, topDrawables[1].getBounds().right + colWidth, DeviceUtils.dpToPixel(MainActivity.this, 40));

                        topDrawables[1].setBounds(rect);
                    }

                    RelativeLayout.LayoutParams scaleLp = (RelativeLayout.LayoutParams) compoundButton.getLayoutParams();
                    scaleLp.height = DeviceUtils.dpToPixel(MainActivity.this, 50);

                    compoundButton.setPadding(0, DeviceUtils.dpToPixel(MainActivity.this, 5), 0, DeviceUtils.dpToPixel(MainActivity.this, 5));

                    // Text size 0 hides the label of the selected tab so only the enlarged icon
                    // shows; unchecking restores 9 dp text.
                    compoundButton.setTextSize(0);

                    // The icon scales from half size up to 1.5 and settles at 1.0 over 1000 ms,
                    // with a spring curve set by the 0.3 factor.
                    ObjectAnimator scaleX = ObjectAnimator.ofFloat(compoundButton, "scaleX", new float[]{0.5f, 1.5f, 1.0f});

                    ObjectAnimator scaleY = ObjectAnimator.ofFloat(compoundButton, "scaleY", new float[]{0.5f, 1.5f, 1.0f});

                    AnimatorSet animatorSet = new AnimatorSet();

                    animatorSet.setDuration(1000);

                    animatorSet.setInterpolator(new SpringScaleInterpolator(0.3f)); // 为自定义插值器

                    animatorSet.playTogether(scaleX, scaleY);

                    animatorSet.start();

                    // Switches the content fragment after the animation starts, using the button
                    // id as the tab id.
                    setCurrentFragment(compoundButton.getId());
                } else {
                    if (topDrawables[1] != null) {
                        int colWidth = (DeviceUtils.dpToPixel(MainActivity.this, 10));

                        Rect rect = new Rect(topDrawables[1].getBounds().left + colWidth, 0, topDrawables[1].getBounds().right - colWidth, DeviceUtils.dpToPixel(MainActivity.this, 20));

                        topDrawables[1].setBounds(rect);
                    }

                    RelativeLayout.LayoutParams scaleLp = (RelativeLayout.LayoutParams) compoundButton.getLayoutParams();
                    // An unchecked tab goes back to wrap-content height; its padding is left as
                    // set while selected.
                    scaleLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                    compoundButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
                }
            }
        });


        RelativeLayout.LayoutParams bottomLayouParams;

        // Heights match the divider margins above: 62 dp for language "2", else 75 dp on
        // full-screen devices and 71 dp otherwise.
        if (!"2".equals(LanguageKeeper.getLanguageID(this))) {
            if (DeviceUtils.isAllScreenDevice(MainActivity.this)) {
                bottomLayouParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DeviceUtils.dpToPixel(this, 75));

            } else {
                bottomLayouParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DeviceUtils.dpToPixel(this, 71));

            }
        } else {
            bottomLayouParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DeviceUtils.dpToPixel(this, 62));

        }
        bottomLayouParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        mainLayout.addView(dynamicBottomTabLayout, bottomLayouParams);

        View shadowView = new View(this);
        shadowView.setBackgroundResource(R.mipmap.shadow_area_bg);
        RelativeLayout.LayoutParams shadowLayouParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DeviceUtils.dpToPixel(this, 30));
        shadowLayouParams.addRule(RelativeLayout.ABOVE, dynamicBottomTabLayout.getId());
        mainLayout.addView(shadowView, shadowLayouParams);

        // Selects the presenter's first page once the bar is in place, because setCurrentFragment
        // walks the bar's children.
        setCurrentFragment(mPresenter.getFirstPageID());

    }




    /**
     * Does nothing before initMainFrameUI has created the banner. The banner text is always
     * updated; whether the banner is shown depends on the ignore flags stored by its buttons.
     */
    public void showLocationFailedDialog(LocationPermissionType type) {
        if (locationFailedLayout != null) {

            long showTime = SPUtils.getLocationSettingShowTime();
            long currentTime = System.currentTimeMillis();

            mLPType = type;

            TextView textView = (TextView) locationFailedLayout.findViewById(R.id.location_failed_tip_tv);
            if (mLPType == LocationPermissionType.LOCATION_PERMISSION) {
                textView.setText(R.string.location_failed_tip);
            } else if (mLPType == LocationPermissionType.LOCATION_SERVICE) {
                textView.setText(R.string.location_service_failed_tip);
            }


            if (SPUtils.getLocationSettingIgnore7Day()) {//忽略7天后显示

                // 7*24*60*60*1000 is 604,800,000 ms, which fits in an int. Example: closed with
                // the seven-day option at time T, the banner stays hidden at T plus three days and
                // shows at T plus eight days.
                if (currentTime - showTime > 7 * 24 * 60 * 60 * 1000) {
                    locationFailedLayout.setVisibility(View.VISIBLE);

                    //再显示后，那这次之前的在记录时记为没有选在过
                    SPUtils.setLocationSettingIgnore7Day(false);
                    SPUtils.setLocationSettingShowTime(currentTime);
                }
            } else if (SPUtils.getLocationSettingIgnoreDay()) {
                // One day is 86,400,000 ms after the stored show time.
                if (currentTime - showTime > 24 * 60 * 60 * 1000) {
                    locationFailedLayout.setVisibility(View.VISIBLE);

                    SPUtils.setLocationSettingIgnoreDay(false);
                    SPUtils.setLocationSettingShowTime(currentTime);
                }
            } else {
                // With neither ignore flag set, the banner shows on every call.
                locationFailedLayout.setVisibility(View.VISIBLE);
            }
        }
    }


    public void dismissLocationFailedDialog() {
        if (locationFailedLayout != null) {
            locationFailedLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Makes the VIP float visible before switching, so a VIP tab chosen as first page would open
     * VipWaitingActivity again.
     */
    public void showFirstPage() {
        vipFloatRL.setVisibility(View.VISIBLE);
        setCurrentFragment(mPresenter.getFirstPageID());
    }

    private void setCurrentFragment(int id) {

        // Each child of the tab bar is a RelativeLayout whose first child is the RadioButton. Only
        // the button whose id matches is left checked.
        for (int i = 0; i < dynamicBottomTabLayout.getChildCount(); i++) {
            RelativeLayout relativeLayout = (RelativeLayout) dynamicBottomTabLayout.getChildAt(i);
            RadioButton rb = (RadioButton) relativeLayout.getChildAt(0);
            if (rb != null) {
                if (rb.getId() != id) {
                    rb.setChecked(false);
                } else {
                    rb.setChecked(true);
                }
            }
        }

        String fragmentType = mPresenter.getFragmentTypeByID(id);

        //已经按tag添加过的Fragment直接复用，不重复创建
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        Fragment needShowFragment = null;
        if (fragmentType.equals(HOME_PAGE)) {
            // The tag includes the tab id, so fragments that the FragmentManager re-creates are
            // found again and are not added twice. Home and food are looked up on every call, so
            // different tab ids of these types get separate fragments.
            String tag = HOME_PAGE + "_" + id;
            homeFragment = getSupportFragmentManager().findFragmentByTag(tag);
            if (homeFragment == null) {
                homeFragment = HomeFragment.newInstance();
                Bundle bundle = new Bundle();
                bundle.putString("bottom_tab_from_where", "bottom_tab_from_home");
                bundle.putSerializable("home_head_widgets", (Serializable) mPresenter.getHeadWidgetsTypeByID(id));
                bundle.putSerializable("home_head_sub_dashboards", (Serializable) mPresenter.getHeadSubDashboardsByID(id));

                homeFragment.setArguments(bundle);
                trans.add(contentLayout.getId(), homeFragment, tag);
            }
            needShowFragment = homeFragment;

        } else if (fragmentType.equals(FOOD_PAGE)) {
            String tag = FOOD_PAGE + "_" + id;
            foodFragment = getSupportFragmentManager().findFragmentByTag(tag);
            if (foodFragment == null) {
                foodFragment = new SingleDashboardFragment();
                Bundle bundle = new Bundle();
                HeaderDashboard dashboard = new HeaderDashboard();
                dashboard.setId(String.valueOf(id));
                dashboard.setIntentExtra(mPresenter.getIntentExtraByID(id));
                bundle.putSerializable("home_head_widgets", (Serializable) mPresenter.getHeadWidgetsTypeByID(id));
                bundle.putSerializable("home_head_sub_dashboard_article", dashboard);
                foodFragment.setArguments(bundle);

                trans.add(contentLayout.getId(), foodFragment, tag);

            }
            needShowFragment = foodFragment;

        } else if (fragmentType.equals(HOME2_PAGE)) {
            // For the remaining types the cached field wins, so a second tab id of the same type
            // shows the fragment created for the first id.
            if (chinaItlayFragment == null) {
                String tag = HOME2_PAGE + "_" + id;
                chinaItlayFragment = getSupportFragmentManager().findFragmentByTag(tag);
                if (chinaItlayFragment == null) {
                    chinaItlayFragment = new HomeFragment();

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("home_head_widgets", (Serializable) mPresenter.getHeadWidgetsTypeByID(id));
                    bundle.putSerializable("home_head_sub_dashboards", (Serializable) mPresenter.getHeadSubDashboardsByID(id));

                    chinaItlayFragment.setArguments(bundle);

                    trans.add(contentLayout.getId(), chinaItlayFragment, tag);
                }
            }
            needShowFragment = chinaItlayFragment;

        } else if (fragmentType.equals(HOME_TV)) {
            if (homeTVFragment == null) {
                String tag = HOME_TV + "_" + id;
                homeTVFragment = getSupportFragmentManager().findFragmentByTag(tag);
                if (homeTVFragment == null) {
                    homeTVFragment = new HomeTVFragment();

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("home_head_widgets", (Serializable) mPresenter.getHeadWidgetsTypeByID(id));
                    bundle.putSerializable("home_head_sub_dashboards", (Serializable) mPresenter.getHeadSubDashboardsByID(id));

                    homeTVFragment.setArguments(bundle);

                    trans.add(contentLayout.getId(), homeTVFragment, tag);
                }
            }
            needShowFragment = homeTVFragment;
        } else if (fragmentType.equals(VIP_PAGE)) {
            if (vipFragment == null) {
                String tag = VIP_PAGE + "_" + id;
                vipFragment = getSupportFragmentManager().findFragmentByTag(tag);
                if (vipFragment == null) {
                    vipFragment = new VipFragment();

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("home_head_widgets", (Serializable) mPresenter.getHeadWidgetsTypeByID(id));
                    bundle.putSerializable("home_head_sub_dashboards", (Serializable) mPresenter.getHeadSubDashboardsByID(id));

                    vipFragment.setArguments(bundle);

                    trans.add(contentLayout.getId(), vipFragment, tag);
                }
            }
            needShowFragment = vipFragment;
            // A visible VIP float means the user is waiting in the queue; selecting the VIP tab
            // then opens the waiting screen for a result.
            if (vipFloatRL.getVisibility() == View.VISIBLE) {
                ActivityUtils.showVipWaitingActivity(MainActivity.this, VIP_REQUEST_CODE);
            }
        } else if (fragmentType.equals(TRANSLATE_PAGE)) {
            if (translateFragment == null) {
                String tag = TRANSLATE_PAGE + "_" + id;
                translateFragment = getSupportFragmentManager().findFragmentByTag(tag);
                if (translateFragment == null) {
                    translateFragment = new TranslateFragment();

                    Bundle bundle = new Bundle();
                    HeaderDashboard dashboard = new HeaderDashboard();
                    dashboard.setId(String.valueOf(id));
                    dashboard.setIntentExtra(mPresenter.getIntentExtraByID(id));
                    bundle.putSerializable("home_head_sub_dashboard_article", dashboard);

                    translateFragment.setArguments(bundle);

                    trans.add(contentLayout.getId(), translateFragment, tag);
                }
            }
            needShowFragment = translateFragment;

        } else if (fragmentType.equals(MINE_PAGE)) {

            if (mineFragment == null) {
                String tag = MINE_PAGE + "_" + id;
                mineFragment = getSupportFragmentManager().findFragmentByTag(tag);
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                    trans.add(contentLayout.getId(), mineFragment, tag);

                }
            }
            needShowFragment = mineFragment;


        }

        // commitNowAllowingStateLoss runs the transaction at once and does not throw when the
        // activity state is already saved.
        if (lastShowFragment == null) {
            trans.show(needShowFragment).commitNowAllowingStateLoss();
        } else if (needShowFragment != lastShowFragment) {
            if (lastShowFragment instanceof SingleDashboardFragment) {
                ((SingleDashboardFragment) lastShowFragment).releaseVideoView();
            } else if (lastShowFragment instanceof HomeFragment) {
                ((HomeFragment) lastShowFragment).releaseVideoView();
            } else if (lastShowFragment instanceof HomeTVFragment) {
                ((HomeTVFragment) lastShowFragment).releaseVideoView();
            } else if (lastShowFragment instanceof LargeImageListFragment) {
                ((LargeImageListFragment) lastShowFragment).releaseVideoView();
            } else if (lastShowFragment instanceof VideoListFragment) {
                ((VideoListFragment) lastShowFragment).releaseVideoView();
            } else if (lastShowFragment instanceof MineFragment) {
                ((MineFragment) lastShowFragment).hideSelectLanguageDialog();
            }
            trans.show(needShowFragment).hide(lastShowFragment).commitNowAllowingStateLoss();
        }
        lastShowFragment = needShowFragment;
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Any restored state is discarded: the launcher intent is restarted with CLEAR_TOP and
        // this instance finishes, so the screen is never rebuilt from saved fragments.
        if (savedInstanceState != null) {
            Intent intent = getPackageManager().getLaunchIntentForPackage(getApplication().getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }


    /**
     * Both fine and coarse location must be granted for restartAppByPermission to treat location
     * as granted.
     */
    String[] permissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};


    /**
     * Example: the stored flag is true from an earlier run, and the user then revokes location in
     * system settings; the next call finds the permissions missing, relaunches the app and stores
     * false. A grant stores true again.
     */
    private void restartAppByPermission() {
        if (!Tool.perms().isGranted(permissions)) {//当前有没有权限
            boolean hasLocationPermission = SPUtils.getHasLocationPermission();
            if (hasLocationPermission) {
                Intent intent = getPackageManager().getLaunchIntentForPackage(getApplication().getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
            SPUtils.setHasLocationPermission(false);
        } else {
            SPUtils.setHasLocationPermission(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first running process reported by the system is taken as the top process; the float
        // menu is shown again only when it is in the foreground and was playing.
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        final ActivityManager.RunningAppProcessInfo topAppProcess = appProcesses.get(0);
        int importance = topAppProcess.importance;
        if (importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
            FloatLogoMenu logoFloatDialog = GoingNewsApplication.getApplication().getFloatDialog();
            if (logoFloatDialog != null && logoFloatDialog.isPlaying()) {
                logoFloatDialog.show();
            }
        }

        //每次启动都会上传push相关信息
        ThirdPlatformUser thirdPlatformData = UserManager.getInstance().getInfoData();
        if (thirdPlatformData != null) {
            uploadPushToken(thirdPlatformData.getUserId());
        } else {
            uploadPushToken(null);
        }
        // A new language dialog is created on each resume and placed at the top left, offset 10 dp
        // across and 40 dp down; showChangeLangMenu shows it.
        changeLangDialog = new ChangeLangDialog(this, R.style.change_lang_dialog);
        Window window = changeLangDialog.getWindow();
        window.setGravity(Gravity.TOP | Gravity.LEFT);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = DeviceUtils.dpToPixel(this, 10);
        wl.y = DeviceUtils.dpToPixel(this, 40);
        window.setAttributes(wl);

        // mVideoView is created in initData, so it exists whenever onResume runs.
        mVideoView.resume();
        //设置点击监听器
        setOnClickListener(skipOpenScreen);
        setOnClickListener(loadfailLayout);

        setOnClickListener(vipFloatSubRL);
        setOnClickListener(vipRefreshLayout);

        // When the saved theme no longer matches the one this screen was built with, ThemeUtil
        // restarts it.
        if(!ThemeUtil.isSameTheme(currentThemeId)){
            ThemeUtil.restart(this);
        }
        mPresenter.getPopupMessage(Message.obtain(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVideoView.pause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unless a language change is in progress, the float menu is hidden when the top process
        // has only foreground-service importance.
        if (!GoingNewsApplication.getApplication().isChangeLang()) {
            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            final ActivityManager.RunningAppProcessInfo topAppProcess = appProcesses.get(0);
            int appProcessImportance = topAppProcess.importance;
            if (appProcessImportance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE) {
                FloatLogoMenu logoFloatDialog = GoingNewsApplication.getApplication().getFloatDialog();
                if (logoFloatDialog != null) {
                    logoFloatDialog.hide();
                }
            }
        }
    }

    @Override
    public MainPresenter obtainPresenter() {
        // The permission helper is created here because the presenter needs it when it is
        // constructed; onDestroy clears the field.
        mRxPermissions = new RxPermissions(this);
        return new MainPresenter(ArtUtils.obtainAppComponentFromContext(this), mRxPermissions);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showMessage(String message) {
        // A null message throws here before any snackbar is shown.
        Preconditions.checkNotNull(message);
        ArtUtils.snackbarText(message);
    }

    @Override
    public void handleMessage(Message msg) {
        // Dispatches on msg.what; unknown codes are ignored.
        Preconditions.checkNotNull(msg);
        switch (msg.what) {
            case MSG_WHAT_INIT_BOTTOM_UI:
                initMainFrameUI((List<BottomTab>) msg.obj);
                break;
            case MSG_WHAT_SHOW_POP_MESSAGE:
                showPopMessage((List<PopMessage>) msg.obj);
                break;
            case MSG_WHAT_GET_APPCONFIG_DATA:
                // Only an AppConfigInfo payload clears the cover background and is parsed; any
                // other payload leaves the screen unchanged.
                if (msg.obj instanceof AppConfigInfo) {
                    mainLayout.setBackground(null);
                    AppConfigInfo appConfigInfo = (AppConfigInfo) msg.obj;
                    mPresenter.parseAppConfigInfo(Message.obtain(MainActivity.this), appConfigInfo);
                }
                break;
            case MSG_WHAT_HIDE_OPEN_SCREEN:
                openImage.setVisibility(View.GONE);
                skipOpenScreen.setVisibility(View.GONE);
                break;
            case MSG_WHAT_LOAD_FAIL:
                mainLayout.setBackground(null);
                // The failure layout is clickable; onClick retries the config request from it.
                loadfailLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Shows at most one popup, built from the first message, and only when today's date string
     * differs from the stored ignore date. Touching outside does not close it.
     */
    private void showPopMessage(List<PopMessage> popUpMessage) {
        if (popUpMessage.size() == 0) {//没有消息
            return;
        }
        //判断今天是否显示过
        String lastShowTime = Tool.sp().getString("home_message_ignore_day");
        if (Tool.string().isEquals(lastShowTime,Tool.time().getNowDateString())){
            //当前和记录的相同表示有忽略，就return
            return;
        }

        new XPopup.Builder(MainActivity.this)
                .dismissOnTouchOutside(false)
                .asCustom(new HomeMessagePopup(MainActivity.this, popUpMessage.get(0)))
                .show();
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // While the language is changing, the float menu is kept and the flag is reset so that the
        // next destroy hides it again.
        if (!GoingNewsApplication.getApplication().isChangeLang()) {
            FloatLogoMenu logoFloat = GoingNewsApplication.getApplication().getFloatDialog();
            if (logoFloat != null) {
                logoFloat.hide();
            }
        } else {
            GoingNewsApplication.getApplication().setChangeLang(false);
        }

        releaseVideoView();
        // Pending cover downloads are dropped so they do not keep running after the screen is
        // gone.
        PreloadManager.getInstance(this).removeAllPreloadTask();
        mRxPermissions = null;
        // The VIP queue polling calls this screen's presenter, so it ends with the screen.
        RxUtils.cancel();

    }

    @Override
    public void onRefresh() {

    }

    // 设置全局的黑白模式
    public void setViewGray(View mView) {
        // A color matrix with saturation 0 removes all color; applied as the paint of a hardware
        // layer, it draws the view and all its children in grayscale.
        Paint mPaint = new Paint();
        ColorMatrix mColorMatrix = new ColorMatrix();
        mColorMatrix.setSaturation(0);
        mPaint.setColorFilter(new ColorMatrixColorFilter(mColorMatrix));
        mView.setLayerType(View.LAYER_TYPE_HARDWARE, mPaint);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Timber.e("weather== onActivityResult");

        if (requestCode == REQUEST_WEATHER_LOCATION_SERVICE) {
            // The event carries the location-service parameter and, when mTarget is set, its hash
            // code, and is posted under the weather refresh tag.
            MessageWrap wrap = new MessageWrap(6010);
            wrap.setParam(mLocationServcieParam);
            if (mTarget != null) {
                wrap.setHashCode(mTarget.hashCode());
            }

            EventBus.getDefault().post(wrap, "base_fragment_refresh_weather_tag");
        } else if (requestCode == REQUEST_ARTICLE_LOCATION_SERVICE) {
            MessageWrap wrap = new MessageWrap(EVENT_BUS_FROM_LOCATION_SERVICE_SETTING);
            if (mTarget != null) {
                wrap.setHashCode(mTarget.hashCode());
            }

            EventBus.getDefault().post(wrap, "base_fragment_from_location_service_setting");
        } else if (requestCode == VIP_REQUEST_CODE) {
            // On a success result the VIP float is shown with the queue number returned in
            // "vip_page_param"; on cancel the float is hidden and polling stops.
            if (resultCode == VipWaitingActivity.VIP_RESULT_OK) {
                showFirstPage();
                if (data != null) {
                    String numMsg = data.getStringExtra("vip_page_param");
                    updateVipFloatUI(numMsg, false);
                }

            } else if (resultCode == VipWaitingActivity.VIP_RESULT_CANCEL) {
                vipFloatRL.setVisibility(View.GONE);
                stopQueryVipQueue();
            }
        }
    }

    /**
     * 用户退出时更新UI
     */
    public void logout() {
        // Hides the VIP float, stops queue polling and re-registers the push token with no user.
        vipFloatRL.setVisibility(View.GONE);
        stopQueryVipQueue();
        uploadPushToken(null);
    }

    private void loadRemoteOpenScreen(AppConfigInfo appConfigInfo) {
        // Cover images are cached on disk and drawn with their EXIF orientation applied.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

        boolean isAllScreenDevice = DeviceUtils.isAllScreenDevice(this);

        OpenScreen openScreen = appConfigInfo.getOpenscreen();

        // Taps on the cover image or video open the advert's article, if there is one, and close
        // the cover after 1000 ms.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.open_screen_image:
                    case R.id.fl_container:
                        if (openScreen.getArticleAdvertising() != null) {
                            CommonUtils.postIntentEvent(openScreen.getArticleAdvertising());
                            closeOpenScreen(true);
                        }
                        break;
                }
            }
        };
        // Full-screen devices use the full-screen URL and others the normal one; an empty URL
        // leaves url null, so no cover is shown.
        final String url;
        if (isAllScreenDevice) {
            if (!TextUtils.isEmpty(openScreen.getFullScreenUrl())) {
                url = PreloadManager.getInstance(this).getPlayUrl(openScreen.getFullScreenUrl());
            } else {
                url = null;
            }
        } else {
            if (!TextUtils.isEmpty(openScreen.getNormalScreenUrl())) {
                url = PreloadManager.getInstance(this).getPlayUrl(openScreen.getNormalScreenUrl());
            } else {
                url = null;
            }
        }

        // The cover is shown only when the play URL points to the local proxy or to a file on
        // storage, that is when it is already cached. Otherwise it is only logged, and the preload
        // tasks below fetch it for a later launch.
        if (!TextUtils.isEmpty(url) && (url.contains("http://127.0.0.1") || url.contains("file:///storage"))) {
            if (OPEN_SCREEN_IMAGE.equals(openScreen.getCoverType())) {  //图片缓存
                ImageLoader.getInstance().displayImage(url, openImage, options);

                skipOpenScreen.setVisibility(View.VISIBLE);
                openImage.setVisibility(View.VISIBLE);
                openImage.setOnClickListener(onClickListener);

                // An image cover hides itself after 2500 ms by sending MSG_WHAT_HIDE_OPEN_SCREEN
                // to handleMessage.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = Message.obtain();
                        msg.what = MSG_WHAT_HIDE_OPEN_SCREEN;
                        handleMessage(msg);
                    }
                }, 2500);
            } else if (OPEN_SCREEN_VIDEO.equals(openScreen.getCoverType())) {
                Timber.e("videocache: url cached" + url);
                skipOpenScreen.setVisibility(View.VISIBLE);
                flContainer.setVisibility(View.VISIBLE);
                flContainer.setOnClickListener(onClickListener);
                final String tempUrl = url;
                // Video playback starts 100 ms later, after the container has been made visible.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startPlay(tempUrl);
                    }
                }, 100);
            }
        } else {
            Timber.e("videocache: url network=" + url);
        }

        // Each listed cover is queued for preloading with its list index, using the URL that
        // matches this device's screen type.
        List<OpenScreen> cachePics = openScreen.getCacheOpenScreenPics();
        if (cachePics != null) {
            for (int i = 0; i < cachePics.size(); i++) {
                OpenScreen cacheOpenScreen = cachePics.get(i);
                if (isAllScreenDevice) {
                    PreloadManager.getInstance(this).addPreloadTask(cacheOpenScreen.getFullScreenUrl(), i);
                } else {
                    PreloadManager.getInstance(this).addPreloadTask(cacheOpenScreen.getNormalScreenUrl(), i);
                }
            }
        }
    }

    private void startPlay(String videoUrl) {
        // The player is removed from any earlier parent first, because adding a view that already
        // has a parent throws; index 0 puts it below the container's other children.
        mVideoView.setUrl(videoUrl);
        if (mVideoView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mVideoView.getParent()).removeView(mVideoView);
        }
        flContainer.addView(mVideoView, 0);
        // It is registered under "open_video", the same tag releaseVideoView releases.
        VideoViewManager.instance().add(mVideoView, "open_video");
        mVideoView.start();
    }

    private void initVideoView() {
        mVideoView = new VideoView(this);
        // An error or the end of playback hides the skip button and the container and releases the
        // player, so the cover closes by itself.
        mVideoView.setOnStateChangeListener(new VideoView.SimpleOnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int playState) {
                //播放出错或播放完成时关闭开屏视频
                if (playState == VideoView.STATE_ERROR ||
                        playState == VideoView.STATE_PLAYBACK_COMPLETED) {
                    skipOpenScreen.setVisibility(View.GONE);
                    flContainer.setVisibility(View.GONE);
                    releaseVideoView();
                }
            }
        });
    }

    /**
     * Releases the player, leaves full screen, forces portrait orientation and releases the player
     * registered under "open_video". onDestroy, closeOpenScreen and the player's end and error
     * states all call it.
     */
    private void releaseVideoView() {
        if (mVideoView != null) {
            mVideoView.release();
            if (mVideoView.isFullScreen()) {
                mVideoView.stopFullScreen();
            }
        }
        if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        VideoViewManager.instance().releaseByTag("open_video");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.skip_open_screen:
                // Skipping closes the cover with no delay.
                closeOpenScreen(false);
                break;
            case R.id.loadfail_layout:
                loadfailLayout.setVisibility(View.GONE);

                // The retry is sent only when the intent still has a "change_language" extra;
                // otherwise the failure layout is just hidden.
                Intent intent = getIntent();
                if (intent != null) {
                    String language = intent.getStringExtra("change_language");
                    if (!TextUtils.isEmpty(language)) {
                        Message msg = Message.obtain(this);
                        mPresenter.requestAppConfigInfo(msg, language);
                    }
                }

                break;
            case R.id.vip_float_sub_rl:
                ActivityUtils.showVipWaitingActivity(MainActivity.this, VIP_REQUEST_CODE);
                break;
            case R.id.vip_float_refresh_layout:
                startVipRefreshAnim();
                // A manual refresh passes true; the five-second polling in queryVipQueue passes
                // false.
                mPresenter.requestVipQueueData(Message.obtain(MainActivity.this), true);
                break;
        }
    }

    /**
     * 开始执行vip刷新动画
     */
    private void startVipRefreshAnim() {
        // The animation is null when initUI returned early for a language change, so it is created
        // here on first use.
        if (mAnimation == null) {
            initAnimation();
        }
        vipRefreshImg.startAnimation(mAnimation);
    }

    /**
     * 停止执行vip刷新动画
     */
    private void stopVipRefreshAnim() {
        vipRefreshImg.clearAnimation();
    }

    /**
     * true gives a 1000 ms delay before the cover views are hidden and false hides them at once.
     * The player is released right away in both cases.
     */
    private void closeOpenScreen(boolean immeditely) {
        removeCallbacks();
        int delayMillis = 0;
        if (immeditely) {
            delayMillis = 1000;
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                openImage.setVisibility(View.GONE);
                skipOpenScreen.setVisibility(View.GONE);
                flContainer.setVisibility(View.GONE);
            }
        }, delayMillis);
        releaseVideoView();
    }

    public void showChangeLangMenu() {
        // The dialog exists only after the first onResume; before that the call does nothing.
        if (changeLangDialog != null) {
            changeLangDialog.setCanceledOnTouchOutside(true);
            changeLangDialog.show();
        }
    }

    /**
     * 每五秒查询一次排队
     */
    public void queryVipQueue() {
        // Asks the presenter for queue data every 5000 ms; doNext receives the tick count.
        // stopQueryVipQueue and onDestroy end it through RxUtils.cancel.
        RxUtils.interval(5000, new RxUtils.IRxNext() {
            @Override
            public void doNext(long number) {
                Timber.i("vip" + " vip current query" + number);
                mPresenter.requestVipQueueData(Message.obtain(MainActivity.this), false);
            }
        });
    }

    public void updateVipFloatUI(String order, boolean keepRefreshing) {
        // The queue position fills the placeholder in the waiting text. keepRefreshing false stops
        // the refresh spinner, and true leaves it running.
        String tip = String.format(getString(R.string.vip_backgournd_waiting), order);
        TextView vipNum = (TextView) vipFloatRL.findViewById(R.id.vip_float_num_tv);
        vipNum.setText(tip);
        if (!keepRefreshing) {
            stopVipRefreshAnim();
        }
    }

    public void stopQueryVipQueue() {
        // Stops the spinner and cancels the RxUtils interval.
        stopVipRefreshAnim();
        RxUtils.cancel();
    }

    public void deleteUser() {
        // Registers the push token again with no user id.
        uploadPushToken(null);
    }


    private void initUmengPush() {

    }



}
