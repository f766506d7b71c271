/*
 * Boots the framework and shared libraries, then holds state that other parts of the app set and
 * read. Android calls attachBaseContext before onCreate, so the AppDelegate already exists when
 * onCreate hands control to it. Before that hand-off, onCreate publishes the static instance and
 * sets up Tool and the screen size; after it come the image loader, the buried-point platform, the
 * floating audio menu and push setup. The static instance lets code without a Context reach the
 * getters, and both display overloads build their options through one helper. The remaining fields
 * are plain values with getters and setters and no logic of their own.
 */
package com.renvotec.goingnews;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.widget.ImageView;

import com.kobais.common.Tool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.renvotec.goingnews.app.helper.PushHelper;
import com.renvotec.goingnews.app.utils.ChannelManager;
import com.renvotec.goingnews.app.utils.CommonUtils;
import com.renvotec.goingnews.app.utils.MediaPlayerManager;
import com.renvotec.goingnews.mvp.model.entity.buriedpoint.BuriedPoint;
import com.renvotec.goingnews.mvp.model.entity.event.CollectEventData;
import com.renvotec.goingnews.mvp.model.entity.event.PraiseEventData;
import com.renvotec.goingnews.mvp.model.entity.mainframe.AppConfigInfo;
import com.yw.game.floatmenu.FloatLogoMenu;

import java.io.File;

import me.jessyan.art.base.App;
import me.jessyan.art.base.delegate.AppDelegate;
import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.utils.CommonConstants;

/**
 * 应用的 Application: 由框架的 AppDelegate 读取 AndroidManifest 中的 ConfigModule (GlobalConfiguration)、创建 AppComponent、
 * 注册生命周期回调; 初始化 kobais Tool、Universal-Image-Loader 与音频悬浮菜单; 并保存全应用共享的状态
 */
public class GoingNewsApplication extends Application implements App {
    /**
     * Set in onCreate and null before it, so static callers such as getScreenOrientation must
     * handle a missing instance.
     */
    private static GoingNewsApplication sApplication;

    /**
     * Created in attachBaseContext, which runs before onCreate, so onCreate, onTerminate and
     * getAppComponent use it without a null check.
     */
    private AppDelegate mAppDelegate;
    /**
     * One instance for the whole process; being final, getBuriedPoint always returns this same
     * object, whose platform onCreate sets.
     */
    private final BuriedPoint buriedPoint = new BuriedPoint();
    /**
     * Built once in onCreate; MusicService shows and hides it and flags it as playing.
     */
    private FloatLogoMenu floatDialog;
    private ChannelManager channelManager;
    private AppConfigInfo appConfigInfo;
    private PraiseEventData praiseEventData;
    private CollectEventData collectEventData;
    private String location;
    private String umengDeviceToken;
    private long clickTimeMillis;
    private long eventTimeMillis;
    private boolean changeLang;
    private boolean socialAction;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // super runs first so the Application has its base context before the delegate receives
        // it.
        mAppDelegate = new AppDelegate(base);
        mAppDelegate.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Published before anything else so that code called further down which reaches
        // getApplication() already gets this instance.
        sApplication = this;
        Tool.init(this);
        CommonUtils.initScreenSize(this);
        mAppDelegate.onCreate(this);
        initImageLoader(this);
        buriedPoint.setPlatform(CommonConstants.DATA_BURIED_PLATFORM);
        // Built here rather than in a field initialiser because its views need the attached base
        // context.
        floatDialog = createFloatDialog();
        PushHelper.preInit(this);
        PushHelper.init(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android calls onTerminate only in emulated processes, so the delegate's teardown here
        // cannot be relied on for real devices.
        mAppDelegate.onTerminate(this);
    }

    public static GoingNewsApplication getApplication() {
        // Returns null until onCreate has run.
        return sApplication;
    }

    @Override
    public AppComponent getAppComponent() {
        // The component is available only after onCreate has passed through mAppDelegate.onCreate.
        return mAppDelegate.getAppComponent();
    }

    /**
     * 音频悬浮菜单: 圆形图标点开后是暂停/继续按钮, 控制 MediaPlayerManager 中正在播放的音频
     */
    private FloatLogoMenu createFloatDialog() {
        ImageView logo = new ImageView(this);
        logo.setImageResource(R.mipmap.ic_launcher);
        ImageView playPause = new ImageView(this);
        playPause.setImageResource(R.mipmap.audio_pause);
        // Decides from MediaPlayerManager.isPlaying() at click time, so each tap does the opposite
        // of what the player is doing; the icon then shows the action the next tap will take, play
        // when paused and pause while playing.
        playPause.setOnClickListener(v -> {
            if (MediaPlayerManager.isPlaying()) {
                MediaPlayerManager.pausePlay();
                playPause.setImageResource(R.mipmap.video_play_btn);
            } else {
                MediaPlayerManager.startPlay();
                playPause.setImageResource(R.mipmap.audio_pause);
            }
        });
        return new FloatLogoMenu(this, logo, playPause);
    }

    public void initImageLoader(Context context) {
        // Returning early keeps a repeat call to this public method from initialising the
        // singleton loader a second time.
        if (ImageLoader.getInstance().isInited()) {
            return;
        }
        // The application context is used so the loader does not hold on to an Activity passed in
        // as context.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                .defaultDisplayImageOptions(new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .build())
                .build();
        ImageLoader.getInstance().init(config);
    }

    public void display(ImageView imageView, String url, int defResId, int failureResId) {
        ImageLoader.getInstance().displayImage(url, imageView, displayOptions(defResId, failureResId));
    }

    /**
     * @param progressListener 非 null 时收到下载进度消息, arg1 为已下载字节数, arg2 为总字节数
     */
    public void display(ImageView imageView, String url, int defResId, Handler progressListener) {
        // The same resource serves as both placeholder and failure image; a progress listener is
        // attached only when a Handler is given, and each progress step sends that Handler a
        // message with what 0.
        ImageLoader.getInstance().displayImage(url, imageView, displayOptions(defResId, defResId), null,
                progressListener == null ? null : (imageUri, view, current, total) ->
                        progressListener.obtainMessage(0, current, total).sendToTarget());
    }

    /**
     * Built fresh on each call; it also honours EXIF orientation so rotated photos display
     * upright.
     */
    private static DisplayImageOptions displayOptions(int defResId, int failureResId) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(defResId)
                .showImageForEmptyUri(defResId)
                .showImageOnFail(failureResId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    /**
     * @return 屏幕是否为竖屏 (默认竖屏)
     */
    public static boolean getScreenOrientation() {
        // Reports portrait when the app is not yet created, and treats any non-landscape
        // orientation, undefined included, as portrait.
        return sApplication == null
                || sApplication.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * @return 应用数据目录, 以分隔符结尾
     */
    public String getFileFolder() {
        // mkdirs does nothing when the directory already exists; the trailing separator lets
        // callers append a file name directly, as getWelcomePath does.
        File folder = getFilesDir();
        folder.mkdirs();
        return folder.getAbsolutePath() + File.separator;
    }

    public String getWelcomePath() {
        return getFileFolder() + "welcome.jpg";
    }

    public String getWelcomeAdPicPath() {
        return getFileFolder() + "welcome_ad.jpg";
    }

    public String getSysID() {
        // Reads through ChannelManager's own getInstance, not the channelManager field, so the
        // result does not depend on setChannelManager having been called.
        return ChannelManager.getInstance(this).getData().getSysId();
    }

    /**
     * 本构建为官方渠道版, 不是 Google 商店版
     */
    public boolean isSubVersionForGoogle() {
        return false;
    }

    /**
     * 本构建为官方渠道版, 不是华为商店版
     */
    public boolean isSubVersionForHuawei() {
        return false;
    }

    /**
     * 官方渠道版支持应用内下载更新
     */
    public boolean supportUpdataVersion() {
        // Returns true in this build because both store checks return false; if either returned
        // true, in-app updates would be off.
        return !isSubVersionForGoogle() && !isSubVersionForHuawei();
    }

    public FloatLogoMenu getFloatDialog() {
        return floatDialog;
    }

    public BuriedPoint getBuriedPoint() {
        return buriedPoint;
    }

    public String getUmengDeviceToken() {
        return umengDeviceToken;
    }

    public void setUmengDeviceToken(String umengDeviceToken) {
        this.umengDeviceToken = umengDeviceToken;
    }

    public ChannelManager getChannelManager() {
        return channelManager;
    }

    public void setChannelManager(ChannelManager channelManager) {
        this.channelManager = channelManager;
    }

    public AppConfigInfo getAppConfigInfo() {
        return appConfigInfo;
    }

    public void setAppConfigInfo(AppConfigInfo appConfigInfo) {
        this.appConfigInfo = appConfigInfo;
    }

    public PraiseEventData getPraiseEventData() {
        return praiseEventData;
    }

    public void setPraiseEventData(PraiseEventData praiseEventData) {
        this.praiseEventData = praiseEventData;
    }

    public void setCollectEventData(CollectEventData collectEventData) {
        this.collectEventData = collectEventData;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public long getClickTimeMillis() {
        return clickTimeMillis;
    }

    public void setClickTimeMillis(long clickTimeMillis) {
        this.clickTimeMillis = clickTimeMillis;
    }

    public long getEventTimeMillis() {
        return eventTimeMillis;
    }

    public void setEventTimeMillis(long eventTimeMillis) {
        this.eventTimeMillis = eventTimeMillis;
    }

    public boolean isChangeLang() {
        return changeLang;
    }

    public void setChangeLang(boolean changeLang) {
        this.changeLang = changeLang;
    }

    public boolean isSocialAction() {
        return socialAction;
    }

    public void setSocialAction(boolean socialAction) {
        this.socialAction = socialAction;
    }
}
