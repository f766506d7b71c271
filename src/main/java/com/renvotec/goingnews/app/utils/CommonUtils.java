/*
 * Static helpers used across the app: a cached screen size, image display that forwards to the
 * application object, Java serialization of objects to files, bitmap decoding with a small
 * resource cache, and the click route that turns a list item into a screen launch. The screen size
 * lives in mScreenSize and must be filled by initScreenSize(Context) before getScreenWidth,
 * getScreenHeight or getSlideHight2 return real values; initScreenSize() clears it so the next
 * call measures again. A list click goes through postIntentEvent, which maps the item's
 * intentActivity string to a message code, copies the item into a HeaderDashboard and posts it on
 * EventBus. handleIntentEvent takes such a message, drops fast double clicks and repeats using
 * times stored on the application object, and opens the matching screen through ActivityUtils.
 * Resource bitmaps are kept in a lazily built LocalBitmapCache, which Exit discards together with
 * the image loader's memory cache.
 */
package com.renvotec.goingnews.app.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.renvotec.goingnews.GoingNewsApplication;
import com.renvotec.goingnews.R;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleCommonData;
import com.renvotec.goingnews.mvp.model.entity.articlelist.SubscriptAttribute;
import com.renvotec.goingnews.mvp.model.entity.articlelist.TypeAttribute;
import com.renvotec.goingnews.mvp.model.entity.event.MessageWrap;
import com.renvotec.goingnews.mvp.ui.widget.FixedSpeedScroller;
import com.renvotec.goingnews.mvp.ui.widget.plugs.entity.HeaderDashboard;
import com.kobais.common.Tool;
import com.kobais.common.tools.BitmapTool;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.simple.eventbus.EventBus;

/**
 * 工具类
 *
 */
public class CommonUtils
{
    /**
     * Minimum gap in milliseconds between two accepted clicks in handleIntentEvent. A second event
     * that arrives less than 1000 ms after the last accepted one is dropped.
     */
    private static final long CLICK_INTERVAL_TIME = 1000;

    /**
     * Global switch read by every setImage overload. When it is false they return at once, so the
     * ImageView keeps whatever it already showed.
     */
    public static boolean SHOW_IMAGE=true;
    public static final int ROUND_BITMAP = 2;
    public static final int ROUND_CORNER = 3;
    
    /**
     * Holds {width, height} in pixels. The value -1 means "not measured yet":
     * initScreenSize(Context) checks it to measure only once, and initScreenSize() writes it back
     * to force a new measurement.
     */
    private static final int[] mScreenSize = new int[] { -1, -1 };
    /**
     * Created on first use by getLocalBitmapCache and set back to null by Exit, so the first
     * lookup after Exit starts with a new, empty cache.
     */
    private static LocalBitmapCache mBitmapCache;

    /**
     * Init the screen size
     */
    public static void initScreenSize()
    {
        // After this reset, getScreenWidth and getScreenHeight return -1 until
        // initScreenSize(Context) runs again, and that call no longer returns early.
        mScreenSize[0] = -1;
        mScreenSize[1] = -1;
    }
    public static int existIndexIgnoreCase(String str,String prefix){
        String temp = str.toLowerCase();
        String item = prefix.toLowerCase();
        return  temp.indexOf(item);
    }
    public static boolean isLocalFile(String url){
        if(TextUtils.isEmpty(url) || (existIndexIgnoreCase(url,"http://")!=0 && existIndexIgnoreCase(url,"https://")!=0)){
            return true;
        }
        return false;
    }

    /**
     * Set image
     *
     * @param srcView
     *            ImageView
     * @param url
     *            Image url
     */
    public static void setImage(ImageView srcView, String url)
    {
        if(!SHOW_IMAGE){
            return;
        }
        if(isLocalFile(url)){
            setImage(srcView, "file:///"+url, 0);
        }else{
            setImage(srcView, url, 0);
        }
    }

    /**
     * Set image
     *
     * @param srcView
     *            ImageView
     * @param url
     *            Image url
     * @param defResId
     *            Default image resource ID
     */
    public static void setImage(ImageView srcView, String url, int defResId)
    {
        if(!SHOW_IMAGE){
            return;
        }
        // The loading itself is done by the application's display method. This overload passes
        // null in the last position, where the other overloads pass a failure resource or a
        // progress handler.
        GoingNewsApplication.getApplication().display(srcView,url,defResId,null);
    }
    /**
     * Set image
     *
     * @param srcView
     *            ImageView
     * @param url
     *            Image url
     * @param defResId
     *            Default image resource ID
     * @param failureImageResId
     *            Load failure image resource ID
     */
    public static void setImage(ImageView srcView, String url, int defResId, int failureImageResId)
    {
        if(!SHOW_IMAGE){
            return;
        }
        GoingNewsApplication.getApplication().display(srcView,url,defResId,failureImageResId);

    }

    /**
     * Set image
     *
     * @param srcView
     *            ImageView
     * @param url
     *            Image url
     * @param defResId
     *            Default image resource ID
     * @param progressListener
     *            Image download handler
     */
    public static void setImage(ImageView srcView, String url, int defResId, Handler progressListener)
    {
        if(!SHOW_IMAGE){
            return;
        }
        GoingNewsApplication.getApplication().display(srcView,url,defResId,progressListener);

    }

    /**
     * 校验是否为合法的http地址
     * @param url
     * @return
     */
    public static boolean isHttpAddress(String url) {
        Pattern pattern1 = Pattern.compile("http://(([a-zA-Z0-9]|-){1,}\\.){1,}[a-zA-Z0-9]{1,}-*([/:?#]\\S*)?");
        Pattern pattern2 = Pattern.compile("https://(([a-zA-Z0-9]|-){1,}\\.){1,}[a-zA-Z0-9]{1,}-*([/:?#]\\S*)?");
        Matcher matcher1 = pattern1.matcher(url);
        Matcher matcher2 = pattern2.matcher(url);
        boolean flag = matcher1.matches()||matcher2.matches();
        return flag;
    }


    /**
     * Init screen size
     *
     * @param context
     *            Background context
     */
    public static void initScreenSize(Context context)
    {
        // Measures only once. Later calls return here until initScreenSize() resets the array.
        if (mScreenSize[0] != -1)
        {
            return;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();

        // 默认是竖屏
        if(GoingNewsApplication.getScreenOrientation()){
            mScreenSize[0] = Math.min(screenWidth, screenHeight);
            mScreenSize[1] = Math.max(screenWidth, screenHeight);
        }else{
            mScreenSize[0] = Math.max(screenWidth, screenHeight);
            mScreenSize[1] = Math.min(screenWidth, screenHeight);
        }
    }

    /**
     * Half of the cached width. Before initScreenSize(Context) has run, the width is -1, so the
     * result is (int)(-0.5), which is 0.
     */
    public static int getSlideHight2() {
        return getSlideHight2(getScreenWidth());
    }

    /**
     * Get screen width in pixels
     *
     */
    public static int getScreenWidth()
    {
        // Returns -1 until initScreenSize(Context) has run.
        return mScreenSize[0];
    }

    /**
     * Get screen height pixels
     *
     */
    public static int getScreenHeight()
    {
        return mScreenSize[1];
    }

    /**
     * Reads a value from the application's manifest meta-data. The result is null when the package
     * lookup fails, when the app has no meta-data (the NullPointerException is caught), or when
     * the key is absent.
     */
    private static Object readKey(Context context, String key){
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = appInfo.metaData.get(key);
            return value;
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
        }
        return null;
    }
    public static String getString(Context context, String key){
        // Callers must ask only for keys whose meta-data value is a string. A value of any other
        // type makes this cast throw ClassCastException.
        return (String)readKey(context,key);
    }

    /**
     * 检查辅助功能服务（无障碍模式）是否已打开；
     *
     * @param paramContext
     *            应用的上下文
     * @return boolean 辅助功能打开了就返回true, 没打开就返回false
     */
    public static boolean isAccessibilityEnabled(Context paramContext) {
        // If the setting does not exist, the value stays 0 and is treated as disabled.
        int accessibilityEnabled = 0;
        try {
            accessibilityEnabled = Settings.Secure.getInt(paramContext.getContentResolver(),
                    android.provider.Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException ignored) {
        }
        // ENABLED_ACCESSIBILITY_SERVICES is a colon-separated list of service components. The
        // method returns true only when the global flag is 1 and that list is non-null and yields
        // at least one entry.
        TextUtils.SimpleStringSplitter localSimpleStringSplitter = new TextUtils.SimpleStringSplitter(':');
        if (accessibilityEnabled == 1) {
            String str = Settings.Secure.getString(paramContext.getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (str != null) {
                localSimpleStringSplitter.setString(str);
                if (localSimpleStringSplitter.hasNext()) {
                    return true;
                }
            }
        }
        return false;
    }
    public static void changeViewPagerSpeedScroll(ViewPager viewPager){
        // Passing 0 keeps FixedSpeedScroller's own default duration, because the two-argument
        // overload applies only positive values.
        changeViewPagerSpeedScroll(viewPager, 0);
    }
    /**
     *
     * @param viewPager
     * @param duration millisecond of one page flipping
     */
    public static void changeViewPagerSpeedScroll(ViewPager viewPager, int duration){
        try {
            // Reflection swaps ViewPager's private mScroller field for a FixedSpeedScroller built
            // on the application context with a DecelerateInterpolator. Any reflective failure is
            // swallowed, and the pager keeps its original scroller.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(viewPager.getContext().getApplicationContext(),
                    new DecelerateInterpolator());
            // Zero or negative durations leave the FixedSpeedScroller default in place.
            if(duration > 0){
                scroller.setmDuration(duration);
            }
            field.set(viewPager, scroller);
        } catch (Exception e){
        }
    }

    /**
     * 从父容器中移除自身
     * @param view
     */
    public static void removeViewFormParent(View view){
        if(view==null){
            return;
        }
        ViewParent parent = view.getParent();
        // The view is removed only when its parent is a FrameLayout. Views inside any other kind
        // of parent stay attached.
        if (parent instanceof FrameLayout&&parent != null) {
            ((FrameLayout)parent).removeView(view);
        }
    }

    /**
     * True when ancestor holds view at any depth; false for a null ancestor.
     */
    public static boolean isViewInside(View view, View ancestor) {
        // The walk starts at the direct parent, so passing a view as its own ancestor returns
        // false.
        for (ViewParent p = view.getParent(); ancestor != null && p != null; p = p.getParent()) {
            if (p == ancestor) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断sdCard是否存在
     *
     * @return true：存在，false：不存在
     */
    public static boolean haveSdcard() {
        // True only for MEDIA_MOUNTED. Read-only mounts and every other state return false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 创建文件夹
     * @param folderPath——文件夹路径
     */
    public static void newFolder(String folderPath) {
        // mkdirs also creates missing parent directories. Its boolean result is ignored, so a
        // failed creation is silent unless an exception is thrown; exceptions are logged.
        try {
            File myFilePath = new File(folderPath);
            if (!myFilePath.exists()) {
                myFilePath.mkdirs();
            }
        } catch (Exception e) {
            Tool.log().e("error:" + e.getMessage());
        }
    }

    /**
     * Serializes obj in memory with Java serialization, then hands the bytes to saveAsFile, which
     * replaces the file contents. obj and everything reachable from it must be Serializable.
     * Serialization errors are only logged. An empty path writes nothing.
     */
    public static void saveObjectData(Object obj, String filePath) {
        if (TextUtils.isEmpty(filePath))
            return;

        // 定义一个ByteArrayOutputStream流对象
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // 以bos为输出源，构建ObjectOutputStream流对象，序列化对象，相关对象序列化成二进制值时使用
        ObjectOutputStream oos;
        try {
            // Closing oos flushes its buffered data into bos. That must happen before toByteArray
            // is called; otherwise the byte array could miss the tail of the object stream.
            oos = new ObjectOutputStream(bos);
            // 将对象o写入ObjectOutputStream流，将由bos对象转换
            oos.writeObject(obj);
            oos.close();
        } catch (IOException e) {
            Tool.log().e("error:" + e.getMessage());
        }
        // 将bos流对象转换为bis，即转换为InputStream流
        InputStream is = new ByteArrayInputStream(bos.toByteArray());
        try {
            is.available();
        } catch (IOException e) {
            Tool.log().e("error:" + e.getMessage());
        }
        // saveAsFile closes this stream itself, so the close further down has nothing left to
        // release.
        saveAsFile(is, filePath);
        try {
            bos.close();
        } catch (IOException e) {
            Tool.log().e("error:" + e.getMessage());
        }
        try {
            is.close();
        } catch (IOException e) {
            Tool.log().e("error:" + e.getMessage());
        }
    }

    /**
     * Creates missing directories and the file, then overwrites it (append is false), copying in
     * 255-byte chunks. For example, a 600-byte input is read as 255, 255 and 90 bytes, then -1
     * ends the loop. An empty path returns before anything is opened.
     */
    public static void saveAsFile(InputStream input, String filePath) {
        OutputStream fos = null;
        try {
            if (TextUtils.isEmpty(filePath)) {
                return;
            }
            // This must run first, because FileOutputStream throws FileNotFoundException when the
            // parent directory does not exist.
            makesureFileExist(filePath);
            fos = new FileOutputStream(filePath, false);
            byte[] buffer = new byte[255];
            int length = 0;
            while ((length = input.read(buffer)) != -1) {
                fos.write(buffer, 0, length);
            }
            // This method closes the caller's stream, on failure as well.
            input.close();
            fos.flush();
            fos.close();
        } catch (IOException e) {
            Tool.log().e("error:" + e.getMessage());
            closeQuietly(fos);
            closeQuietly(input);
        }

    }

    /**
     * Ignores null. A close failure is logged instead of thrown, so on the error path in
     * saveAsFile a failing close on one stream does not skip closing the other.
     */
    public static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            Tool.log().e("error:" + e.getMessage());
        }
    }

    /**
     * 加载缓存的对象
     *
     * @param filePath
     * @return
     */
    public static Object loadObjectData(String filePath) {
        // Reads back a file written by saveObjectData. A null path or a missing file gives null,
        // and the caller must cast the result to the type that was saved.
        if (filePath == null)
            return null;

        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }
        Object obj = null;
        try {
            FileInputStream fileInput = new FileInputStream(file);
            // Any exception, including a stream that is corrupt or names an unknown class, is
            // logged and null is returned.
            obj = loadObjectData(fileInput);
            fileInput.close();
        } catch (Exception e) {
            Tool.log().e("error:" + e.getMessage());
        }
        return obj;
    }

    /**
     * 加载缓存的对象
     *
     * @param bis
     * @return
     */
    public static Object loadObjectData(InputStream bis) {
        // Reads only the first object in the stream. On success, closing ois also closes bis. If
        // reading fails, the error is logged, null is returned, and bis is left to the caller.
        Object obj = null;
        try {
            ObjectInputStream ois = new ObjectInputStream(bis);
            obj = ois.readObject();
            ois.close();
        } catch (Exception e) {
            Tool.log().e("error:" + e.getMessage());
        }
        return obj;
    }

    /**
     * Splits the path at the last '/' to find the directory. For example, "/data/x/cache/a.bin"
     * creates "/data/x/cache" if needed and then an empty a.bin. A path with no '/' skips the
     * directory step. An existing file is left untouched.
     */
    public static void makesureFileExist(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        String dirPatn = null;
        int l = filePath.lastIndexOf("/");
        if (l != -1) {
            dirPatn = filePath.substring(0, l);
            File file = new File(dirPatn);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        File targetFile = new File(filePath);
        if (!targetFile.exists()) {
            try {
                targetFile.createNewFile();
            } catch (Exception e) {
                Tool.log().e("error:" + e.getMessage());
            }

        }
    }
    
    /**
     * 发送从fragment给到activity的一级消息点击事件
     *
     * @param object
     *            一级消息点击事件的相关信息
     */
    public static void postIntentEvent(Object object){
        // Forwards with no partner tag, so the posted HeaderDashboard keeps its partner tag unset.
        postIntentEvent(object,null);
    }

    /**
     * Turns an ArticleCommonData click into a HeaderDashboard and posts it on EventBus for
     * handleIntentEvent to consume. Objects of any other type, and items with a null
     * intentActivity, are ignored without posting.
     */
    public static void postIntentEvent(Object object, String partnerTag){
        if (object instanceof ArticleCommonData) {
            ArticleCommonData param = (ArticleCommonData) object;
            String intentActivity = param.getIntentActivity();
            if(intentActivity==null){
                return;
            }
            MessageWrap messageWrap = null;
            // Each intentActivity string selects a message code, and these codes must match the
            // cases in handleIntentEvent. "singlePage", "subjectPage" and "media" share 7003.
            // "browser" gets 7006, which handleIntentEvent opens like 7005. The partner-name
            // strings map to 7012–7017 and 7023. Any unrecognised string leaves messageWrap null,
            // so nothing is posted.
            if ("largeImageList".equals(intentActivity)) {
                messageWrap = new MessageWrap<>(7001);
            } else if ("largeVideoList".equals(intentActivity)) {
                messageWrap = new MessageWrap<>(7008);
            } else if ("smallImageList".equals(intentActivity)) {
                messageWrap = new MessageWrap<>(7002);
            } else if ("singlePage".equals(intentActivity)
                    || "subjectPage".equals(intentActivity)
                    || "media".equals(intentActivity)) {
                messageWrap = new MessageWrap<>(7003);
            }  else if ("videoList".equals(intentActivity)) {
                messageWrap = new MessageWrap<>(7004);
            } else if ("doubleSmallImageList".equals(intentActivity)) {
                messageWrap = new MessageWrap<>(7009);
            } else if ("articleDetail".equals(intentActivity)) {
                messageWrap = new MessageWrap<>(7005);
            } else if ("browser".equals(intentActivity)) {
                messageWrap = new MessageWrap<>(7006);
            } else if ("magazineDetail".equals(intentActivity)) {
                messageWrap = new MessageWrap<>(7007);
            } else if ("magazineList".equals(intentActivity)) {
                messageWrap = new MessageWrap<>(7018);
            } else if ("mediaOrganization".equals(intentActivity)) {
                messageWrap = new MessageWrap<>(7012);
            } else if ("PrimaPress".equals(intentActivity)) {
                messageWrap = new MessageWrap<>(7013);
            } else if ("GiornaleIt".equals(intentActivity)) {
                messageWrap = new MessageWrap<>(7014);
            } else if ("SerieA".equals(intentActivity)) {
                messageWrap = new MessageWrap<>(7015);
            } else if ("SanMarino".equals(intentActivity)) {
                messageWrap = new MessageWrap<>(7016);
            } else if ("SkyItalia".equals(intentActivity)) {
                messageWrap = new MessageWrap<>(7017);
            } else if ("ChiccioneGroup".equals(intentActivity)) {
                messageWrap = new MessageWrap<>(7023);
            } else if ("atlasDetail".equals(intentActivity)) {
                messageWrap = new MessageWrap<>(7019);
            }else if ("shortVideoDetail".equals(intentActivity)){
                messageWrap = new MessageWrap<>(7020);
            }else if("doubleShortVideoList".equals((intentActivity))){
                messageWrap = new MessageWrap<>(7021);
            }

            // The header is filled even when no code matched; it is simply never posted in that
            // case.
            HeaderDashboard headerDashboard = new HeaderDashboard();
            // An empty tag is skipped, so the header's partner tag keeps its default.
            if(!TextUtils.isEmpty(partnerTag)){
                headerDashboard.setPartnerTag(partnerTag);
            }
            headerDashboard.setId(param.getId());
            // The title comes from the first source that applies: TypeAttribute's typeName, then
            // SubscriptAttribute's title, then a non-empty dashboardName; otherwise it stays
            // unset. The setTypeAttribute call here is later replaced by the one that passes
            // param.getTypeAttribute().
            if (param instanceof TypeAttribute) {
                headerDashboard.setTitle(((TypeAttribute) param).getTypeName());
                headerDashboard.setTypeAttribute(((TypeAttribute) param));
            } else if(param instanceof SubscriptAttribute){
                headerDashboard.setTitle(((SubscriptAttribute) param).getTitle());
            }else if(!TextUtils.isEmpty(param.getDashboardName())){
                headerDashboard.setTitle(param.getDashboardName());
            }
            headerDashboard.setParentPos(param.getParentPos());
            headerDashboard.setChildPos(param.getChildPos());
            headerDashboard.setSmallCoverUrl(param.getSmallCoverUrl());
            headerDashboard.setBigCoverUrl(param.getBigCoverUrl());
            headerDashboard.setSummary(param.getSummary());
            headerDashboard.setSource(param.getSource());
            headerDashboard.setReleaseTime(param.getReleaseTime());
            headerDashboard.setIsLike(param.getIsLike());
            headerDashboard.setIsCollect(param.getIsCollect());
            headerDashboard.setShareUrl(param.getShareUrl());
            // For article detail, browser and magazine detail, the header's outWidget comes from
            // the item's outWidget. Every other type uses the item's widget. A null source leaves
            // the header field unchanged.
            if("articleDetail".equals(intentActivity)||"browser".equals(intentActivity)||"magazineDetail".equals(intentActivity)){
                if (param.getOutWidget() != null)
                    headerDashboard.setOutWidget(param.getOutWidget());
            }else{
                if (param.getWidget() != null)
                    headerDashboard.setOutWidget(param.getWidget());
            }
            headerDashboard.setParentIntentActivity(param.getParentIntentActivity());
            headerDashboard.setSubscriptAttribute(param.getSubscriptAttribute());
            headerDashboard.setTypeAttribute(param.getTypeAttribute());
            headerDashboard.setIntentExtra(param.getIntentExtra());
            headerDashboard.setIntentActivity(intentActivity);
            if(messageWrap != null) {
                // This timestamp identifies the event. handleIntentEvent compares it with the last
                // handled event's timestamp to ignore a second delivery of the same message.
                messageWrap.setEventTimeMillis(System.currentTimeMillis());
                messageWrap.setParam(headerDashboard);
                // The tag must match the one the receiving subscriber is registered with.
                // org.simple.eventbus delivers tagged posts only to subscribers registered for
                // that tag.
                EventBus.getDefault().post(messageWrap, "base_fragment_click_event_tag");
            }
        }
    }
    /**
     * 处理一级消息点击事件，过滤间隔过短的点击以及同一事件的重复处理，
     * 以防止重复进入二级页面。
     * @param context
     * 		用于启动Activity时的Context
     * @param event
     * 		一级消息点击事件
     */
    public static void handleIntentEvent(Context context,MessageWrap event) {
        //防止快速双击
        long nowTime = System.currentTimeMillis();
        // An event is dropped if it comes within 1000 ms of the last accepted click, or if it
        // carries the same timestamp as the last handled event. For example, with the last click
        // accepted at 10000 ms, an event at 10600 gives 600 < 1000 and is dropped, while one at
        // 11200 is handled.
        if (nowTime - GoingNewsApplication.getApplication().getClickTimeMillis() < CLICK_INTERVAL_TIME
                || GoingNewsApplication.getApplication().getEventTimeMillis() == event.getEventTimeMillis()) {
            return;
        }
        // Both times are recorded before the switch, so they are updated even for codes that no
        // case handles.
        GoingNewsApplication.getApplication().setClickTimeMillis(nowTime);
        GoingNewsApplication.getApplication().setEventTimeMillis(event.getEventTimeMillis());
        
        
        if(event==null){
            return;
        }
        // Every case opens a screen only when the param is a HeaderDashboard; any other param does
        // nothing. 7005 and 7006 both open the article detail screen with false. Codes not listed
        // here fall through without action.
        switch (event.getMessage()) {
            case 7001:
                if(event.getParam() instanceof HeaderDashboard){
                    ActivityUtils.showLargeImageListActivity(context,(HeaderDashboard) event.getParam());
                }	//进入大图集列表页面
                break;
            case 7002:
                if(event.getParam() instanceof HeaderDashboard)
                    ActivityUtils.showSmallImageListActivity(context,(HeaderDashboard) event.getParam());
                break;
            case 7003:
                if(event.getParam() instanceof HeaderDashboard)
                    ActivityUtils.showSingleDashboardActivity(context,(HeaderDashboard) event.getParam());
                break;
            case 7004:
                if(event.getParam() instanceof HeaderDashboard)
                    ActivityUtils.showVideoListActivity(context,(HeaderDashboard) event.getParam());
                break;
            case 7005://文章详情
            case 7006://h5浏览页面
                if(event.getParam() instanceof HeaderDashboard)
                    ActivityUtils.showArticleDetailActivity(context,(HeaderDashboard) event.getParam(),false);
                break;
            case 7007:
                if(event.getParam() instanceof HeaderDashboard)
                    ActivityUtils.showMagazineActivity(context,(HeaderDashboard) event.getParam());
                break;
            case 7008:
                if(event.getParam() instanceof HeaderDashboard)
                    ActivityUtils.showLargeVideoListActivity(context,(HeaderDashboard) event.getParam());
                break;
            case 7009:
                if(event.getParam() instanceof HeaderDashboard)
                    ActivityUtils.showDoubleSmallImageListActivity(context,(HeaderDashboard) event.getParam());
                break;

            case 7012:
                if(event.getParam()instanceof HeaderDashboard)
                    ActivityUtils.showMediaOrganizationActivity(context,(HeaderDashboard) event.getParam());
                break;
            case 7013:
                if(event.getParam()instanceof HeaderDashboard)
                    ActivityUtils.showOrgPartnerAActivity(context,(HeaderDashboard) event.getParam());
                break;
            case 7014:
                if(event.getParam()instanceof HeaderDashboard)
                    ActivityUtils.showOrgPartnerBActivity(context,(HeaderDashboard) event.getParam());
                break;
            case 7015:
                if(event.getParam()instanceof HeaderDashboard)
                    ActivityUtils.showOrgPartnerCActivity(context,(HeaderDashboard) event.getParam());
                break;
            case 7016:
                if(event.getParam()instanceof HeaderDashboard)
                    ActivityUtils.showOrgPartnerDActivity(context,(HeaderDashboard) event.getParam());
                break;
            case 7017:
                if(event.getParam()instanceof HeaderDashboard)
                    ActivityUtils.showOrgPartnerEActivity(context,(HeaderDashboard) event.getParam());
                break;
            case 7018:
                if(event.getParam()instanceof HeaderDashboard)
                    ActivityUtils.showMagazineListActivity(context,(HeaderDashboard) event.getParam());
                break;
            case 7023:
                if(event.getParam()instanceof HeaderDashboard)
                    ActivityUtils.showOrgPartnerFActivity(context,(HeaderDashboard) event.getParam());
                break;
            case 7019:
                if(event.getParam()instanceof HeaderDashboard)
                    ActivityUtils.showAlbumActivity(context,(HeaderDashboard) event.getParam());
                break;
            case 7020:
                if(event.getParam()instanceof HeaderDashboard)
                    ActivityUtils.showShortVideoActivity(context,(HeaderDashboard) event.getParam());
                break;
            case 7021:
                if(event.getParam()instanceof HeaderDashboard)
                    ActivityUtils.showShortVideoListActivity(context,(HeaderDashboard) event.getParam());
                break;
        }
    }


    
    /**
     * 功能描述：根据图片路径获取原图(不压缩)
     * @param context 当前上下文
     * @param imgPath 图片路径
     * @return
     */
    public static Bitmap getBitmap_noCompressed(Context context, String imgPath){
        // Looks in three places: the image loader's memory cache, then its disk cache decoded at
        // full size, and finally the launcher icon as a fallback. An empty path goes straight to
        // the launcher icon.
        Bitmap bitmap = null;
        if(TextUtils.isEmpty(imgPath)){
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
            return bitmap;
        }

        Iterator<String> iterator = ImageLoader.getInstance().getMemoryCache().keys().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // The match uses contains, not equals, so the first key in iteration order that
            // includes imgPath anywhere wins.
            if(key.contains(imgPath)){
                bitmap = ImageLoader.getInstance().getMemoryCache().get(key);
                break;
            }

        }
        if(bitmap==null){
            File file  = ImageLoader.getInstance().getDiscCache().get(imgPath);
            String path = null;
            if(file!=null){
                path = file.getPath();
            }
            if(!TextUtils.isEmpty(path)){
                bitmap =BitmapFactory.decodeFile(path);
            }
        }
        // A recycled bitmap can no longer be drawn, so it is replaced by the fallback icon just
        // like a missing one.
        if(bitmap==null || bitmap.isRecycled()){
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);

        }
        return bitmap;
    }
    /**
     * 保存图片到图库 bitmap 图片
     */
    public static boolean saveImageToGallery(Context context, Bitmap bmp) {
        if(bmp==null){
            return false;
        }
        // 首先保存图片
        String fileName = System.currentTimeMillis() + ".jpg";
        // The file name is the current time in milliseconds plus ".jpg". It is joined directly to
        // getFileFolder(), so that folder string must end with a path separator.
        String imageFilePath = GoingNewsApplication.getApplication().getFileFolder() + fileName;
        saveBitmap(bmp, imageFilePath);
        try {
            // insertImage copies the file into MediaStore. saveBitmap only logs its own errors, so
            // a file it failed to create shows up here as FileNotFoundException and the method
            // returns false.
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    imageFilePath, fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        // 最后通知图库更新
        Uri uri = Uri.fromFile(new File(imageFilePath));
        // Asks the media scanner to index the saved file path so the gallery picks it up.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        return true;
    }
    /**
     * Writes PNG data, where the quality value 100 has no effect because PNG is lossless. Missing
     * directories and the file are created first. An empty path writes nothing.
     */
    public static void saveBitmap(Bitmap bitmap, String filePath) {
        FileOutputStream fos = null;
        try {
            if (TextUtils.isEmpty(filePath)) {
                return;
            }
            makesureFileExist(filePath);
            fos = new FileOutputStream(filePath);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Writes the launcher drawable to ic_launcher.jpg inside the app's "share" external files
     * directory, replacing any earlier copy on each call, and returns its absolute path.
     */
    public static String resetSharedImagePath(Activity activity) {
        Bitmap defaultIcon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher);
        File sharedIconFile = new File(activity.getExternalFilesDir("share") + "/ic_launcher.jpg");
        BitmapTool.instance().saveBitmap(defaultIcon, sharedIconFile);
        return sharedIconFile.getAbsolutePath();
    }

    /**
     * 判断当前是否有可用的网络，包括wifi,3g网络
     *
     * @param context  Context
     * @return true:存在,false：不存在
     */
    public static boolean isConnect(Context context) {
        // Returns false for a null context, a null ConnectivityManager, or no active network.
        // Otherwise the result is NetworkInfo.isAvailable() for the active network.
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetInfo != null) {
                    Tool.log().d("activeNetInfo.getTypeName() :"+activeNetInfo.getTypeName());
                    return activeNetInfo.isAvailable();
                } else {
                    Tool.log().d("isConnect activeNetInfo is null");
                    return false;
                }
            } else {
                Tool.log().d("isConnect connectivityManager is null");
                return false;
            }
        } else {
            Tool.log().d("isConnect context is null");
            return false;
        }
    }
    /**
     * Loads the drawable through the shared resource cache. Any exception is swallowed, and the
     * ImageView keeps its previous image.
     */
    public static void setCacheImageResource(ImageView imageview, int DrawableId){
        if(imageview==null){
            return;
        }
        try {
            Context context_ = imageview.getContext();
            if(context_==null) {
                return;
            }
            Bitmap bitmap = getCacheImageResource(context_, DrawableId);
            if (bitmap != null ) {
                imageview.setImageBitmap(bitmap);
            }
        }catch (Exception e){
        }
    }
    /**
     * A null context falls back to the application context. The cache key is the resource ID
     * written in decimal, so ID 42 becomes "42". On a miss, the resource is decoded at full size
     * and only a non-null result is stored, so a failed decode is tried again on the next call.
     */
    public static Bitmap getCacheImageResource(Context context_, int DrawableId){
        if(context_==null){
            context_ = GoingNewsApplication.getApplication().getApplicationContext();
        }
        if(context_==null){
            return null;
        }
        String key = Integer.toString(DrawableId);
        Bitmap bitmap = getLocalBitmapCache().getBitmapFromMemCache(key);
        if(bitmap != null){
            return bitmap;
        }
        bitmap = getImageResource(context_,DrawableId);
        if(bitmap!=null){
            getLocalBitmapCache().addBitmapToCache(key, bitmap);
        }
        return bitmap;
    }
    /**
     * Built on first use with a fixed limit, and built again after Exit has set it to null.
     */
    private static LocalBitmapCache getLocalBitmapCache(){
        if(mBitmapCache==null) {
            int maxSize = 3145728;
            mBitmapCache = new LocalBitmapCache(maxSize);
        }
        return  mBitmapCache;
    }
    /**
     * OutOfMemoryError during decoding is caught and turned into a null result. Other throwables
     * still propagate.
     */
    public static Bitmap getImageResource(Context mContext, int resId) {
        Bitmap result = null;
        try {
            result = BitmapFactory.decodeResource(mContext.getResources(), resId,getBitmapOptions(1));
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            Tool.log().e("error:"+e.getMessage());
        }
        return result;
    }
    /**
     * inSampleSize 1 decodes at full resolution. A value of 2 would halve each side, giving a
     * quarter of the pixels.
     */
    public static BitmapFactory.Options getBitmapOptions(int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = sampleSize;
        return options;
    }

    /**
     * Tab pagers flip each page in 100 ms.
     */
    public static void changeViewTabPagerSpeedScroll(ViewPager viewPager){
        changeViewPagerSpeedScroll(viewPager, 100);
    }

    /**
     * Deletes both welcome images and their companion files. Each companion path is the image path
     * with "_lastModified" appended, for example ".../welcome" and ".../welcome_lastModified".
     */
    public static void deleteOldAdPic() {
        String welcomefile=GoingNewsApplication.getApplication().getWelcomePath();
        String welcomAdfile=GoingNewsApplication.getApplication().getWelcomeAdPicPath();
        String welcommode=welcomefile+"_lastModified";
        String welcomAdmode=welcomAdfile+"_lastModified";
        deleteFile(welcomefile);
        deleteFile(welcomAdfile);
        deleteFile(welcommode);
        deleteFile(welcomAdmode);
    }
    /**
     * The result of delete is ignored, so a file that does not exist is a silent no-op.
     */
    public static void deleteFile(String filePath){
        if(TextUtils.isEmpty(filePath)){
            return;
        }
        File file = new File(filePath);
        file.delete();
    }
    public static void setThreadPriorityNormal(){
    }
    /**
     * Returns 0 for null, empty or unparsable input, and parse failures are logged. For example,
     * "12" gives 12, while "12a" and "3000000000" (beyond the int range) both give 0.
     */
    public static int convert2int(String str){
        int restult = 0;
        if(!TextUtils.isEmpty(str)){
            try{
                restult = Integer.parseInt(str);
            }catch (NumberFormatException e){
                Tool.log().e("error:"+e.getMessage());
            }
        }
        return  restult;
    }
    /**
     * Clears and drops the resource bitmap cache, clears the image loader's memory cache, and
     * finishes the given activity when it is not null.
     */
    public static void Exit(Activity activity){
        Tool.log().d("----------------- Exit start");
        if(mBitmapCache!=null){
            mBitmapCache.clearMemoryCache();
            mBitmapCache = null;
        }
        ImageLoader.getInstance().clearMemoryCache();
        if(activity != null){
            activity.finish();
        }

    }
    /**
     * Whether the application is running in the foreground
     *
     */
    public static boolean isForeground(Context context) {
        // Asks for the single top task and compares its top activity's package with this app's
        // package. An empty task list gives false.
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
        if (!tasksInfo.isEmpty()) {
            // Application is running in the foreground
            if (tasksInfo.get(0).topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    //1000以上显示999+，0以下显示0
    public static String handleSocialNum(int num){
        String text = "";
        if(num > 999){
            text = "999+";
        }else if(num < 0){
            text = "0";
        }else{
            text = String.valueOf(num);
        }
        return text;
    }
    //检查email格式是否合法
    public static boolean emailFormat(String email){
        Pattern pattern= Pattern.compile("^(?=[a-z0-9A-Z_][-|\\.]?[a-z0-9A-Z_])[a-z0-9A-Z_]+([-|\\.][a-z0-9A-Z_]+)*@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
        Matcher matcher=pattern.matcher(email);
        return matcher.find();
    }

    /**
     * Reads only the fields declared in the object's own class, not inherited ones. Static fields
     * are included. Null values are skipped. The LinkedHashMap keeps the order in which reflection
     * returned the fields. A null object throws NullPointerException.
     */
    public static Map<String, Object> getObjectToMap(Object object) throws IllegalAccessException {
        Class<?> clazz = object.getClass();
        Map<String, Object> map = new LinkedHashMap<>();
        //获取对象的所有字段
        Field[] fields = clazz.getDeclaredFields();
        for (Field field : fields) {
            field.setAccessible(true);
            //遍历所有属性, 获取字段名称
            String fieldName = field.getName();
            //获取字段值
            Object value = field.get(object);
            //过滤不存在或空字段
            if(value != null){
                map.put(fieldName, value);
            }
        }
        return map;
    }

    //检查手机是否是MIUI系统
    public static boolean isMIUI(){
        // Compares only Build.MANUFACTURER, ignoring case, against one fixed string; no system
        // property or ROM version is read.
        if("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)){
            return true;
        }
        return false;
    }
    public static int getSlideHight2(int screenWidth) {
        // The product is truncated toward zero, so a width of 1080 gives 540 and a width of 1081
        // also gives 540.
        return (int) (screenWidth * 0.5);
    }
}
