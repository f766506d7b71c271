/*
 * Static launch helpers that build explicit Intents for the app's screens and start them from a
 * Context, Activity or Fragment supplied by the caller. Most screen launchers attach an optional
 * HeaderDashboard under one shared extra key. A few use fixed request codes so the caller's
 * onActivityResult can tell their results apart. The about-us, user-agreement and privacy
 * launchers pick a web page by language ID, wrap it in a HeaderDashboard and pass it to
 * showArticleDetailActivity, which drops the launch when that URL is empty. Two isForeground
 * methods ask ActivityManager whether a given activity class is on top of the most recent task.
 */
package com.renvotec.goingnews.app.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.renvotec.goingnews.GoingNewsApplication;
import com.renvotec.goingnews.mvp.model.entity.mainframe.AppConfigInfo;
import com.renvotec.goingnews.mvp.model.entity.mainframe.IntentExtra;
import com.renvotec.goingnews.mvp.model.entity.vip.VipMessageInfo;
import com.renvotec.goingnews.mvp.ui.activity.HomeActivity;
import com.renvotec.goingnews.mvp.ui.activity.MainActivity;
import com.renvotec.goingnews.mvp.ui.activity.article.AlbumActivity;
import com.renvotec.goingnews.mvp.ui.activity.article.ArticleCommentActivity;
import com.renvotec.goingnews.mvp.ui.activity.article.ArticleDetailActivity;
import com.renvotec.goingnews.mvp.ui.activity.article.ImageDetailActivity;
import com.renvotec.goingnews.mvp.ui.activity.article.MagazineActivity;
import com.renvotec.goingnews.mvp.ui.activity.article.ScannerActivity;
import com.renvotec.goingnews.mvp.ui.activity.article.SearchActivity;
import com.renvotec.goingnews.mvp.ui.activity.article.ShareDialogActivity;
import com.renvotec.goingnews.mvp.ui.activity.firstrun.IntroduceActivity;
import com.renvotec.goingnews.mvp.ui.activity.fixedpage.ChangeWeatherCityActivity;
import com.renvotec.goingnews.mvp.ui.activity.fixedpage.DoubleSmallImageListActivity;
import com.renvotec.goingnews.mvp.ui.activity.fixedpage.LargeImageListActivity;
import com.renvotec.goingnews.mvp.ui.activity.fixedpage.LargeVideoListActivity;
import com.renvotec.goingnews.mvp.ui.activity.fixedpage.MagazineListActivity;
import com.renvotec.goingnews.mvp.ui.activity.fixedpage.MediaListActivity;
import com.renvotec.goingnews.mvp.ui.activity.fixedpage.OrgPartnerStyleAActivity;
import com.renvotec.goingnews.mvp.ui.activity.fixedpage.OrgPartnerStyleBActivity;
import com.renvotec.goingnews.mvp.ui.activity.fixedpage.OrgPartnerStyleCActivity;
import com.renvotec.goingnews.mvp.ui.activity.fixedpage.OrgPartnerStyleDActivity;
import com.renvotec.goingnews.mvp.ui.activity.fixedpage.OrgPartnerStyleEActivity;
import com.renvotec.goingnews.mvp.ui.activity.fixedpage.OrgPartnerStyleFActivity;
import com.renvotec.goingnews.mvp.ui.activity.fixedpage.ShortVideoActivity;
import com.renvotec.goingnews.mvp.ui.activity.fixedpage.ShortVideoListActivity;
import com.renvotec.goingnews.mvp.ui.activity.fixedpage.SingleDashboardActivity;
import com.renvotec.goingnews.mvp.ui.activity.fixedpage.SmallImageListActivity;
import com.renvotec.goingnews.mvp.ui.activity.fixedpage.VideoListActivity;
import com.renvotec.goingnews.mvp.ui.activity.mine.LoginActivity;
import com.renvotec.goingnews.mvp.ui.activity.mine.SettingActivity;
import com.renvotec.goingnews.mvp.ui.activity.offlinearticle.OfflineReadingActivity;
import com.renvotec.goingnews.mvp.ui.activity.offlinearticle.OfflineReadingDownloadActivity;
import com.renvotec.goingnews.mvp.ui.activity.vip.GuestJoinRoomActivity;
import com.renvotec.goingnews.mvp.ui.activity.vip.ReporterCreateRoomActivity;
import com.renvotec.goingnews.mvp.ui.activity.vip.ReporterRecordActivity;
import com.renvotec.goingnews.mvp.ui.activity.vip.ReporterRecordDetailActivity;
import com.renvotec.goingnews.mvp.ui.activity.vip.VipMessageDetailActivity;
import com.renvotec.goingnews.mvp.ui.activity.vip.VipWaitingActivity;
import com.renvotec.goingnews.mvp.ui.widget.plugs.entity.HeaderDashboard;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.base.BaseActivity;
import me.jessyan.art.utils.LanguageKeeper;

public class ActivityUtils {
    /**
     * Request code used by showLoginActivity; the calling Activity matches it in onActivityResult
     * to recognise the login screen's reply.
     */
    public static final int REQUEST_CODE_LOGIN = 22;//登录返回
    public static final int RESULT_CODE_LOGIN = 23;//已经登录

    /* 跳转到扫码翻译页面*/
    public static void showScannerActivity(Context context){
        // setClass makes the Intent explicit, so it resolves straight to the named screen inside
        // this app without intent-filter matching; every launcher here follows the same pattern.
        Intent intent = new Intent();
        intent.setClass(context, ScannerActivity.class);
        context.startActivity(intent);
    }

    /* 跳转到vip等待页面*/
    public static void showVipWaitingActivity(Activity context,int requestCode){
        Intent intent = new Intent();
        intent.setClass(context, VipWaitingActivity.class);
        // The caller chooses requestCode, and that same code comes back to the calling Activity's
        // onActivityResult when the waiting screen finishes.
        context.startActivityForResult(intent,requestCode);
    }

    /* 跳转到离线阅读页面*/
    public static void showOfflineReadingActivity(Context context){
        Intent intent = new Intent();
        intent.setClass(context, OfflineReadingActivity.class);
        context.startActivity(intent);
    }
    /**
     * Offline download launcher; unlike showOfflineReadingActivity it needs an Activity because it
     * waits for a result.
     */
    public static void showOfflineReadingDownloadActivity(Activity context){
        Intent intent = new Intent();
        intent.setClass(context, OfflineReadingDownloadActivity.class);
        // Fixed request code 3000; a caller that handles this result must compare against the same
        // literal, since no constant is declared for it.
        context.startActivityForResult(intent, 3000);
    }

    /* 跳转到搜索页面*/
    public static void showSearchActivity(Context context){
        Intent intent = new Intent();
        intent.setClass(context, SearchActivity.class);
        context.startActivity(intent);
    }

    /* 跳转到登录页面*/
    public static void showLoginActivity(Activity context){
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        // Uses REQUEST_CODE_LOGIN (22), so a caller checking requestCode == 22 in onActivityResult
        // sees the login result.
        context.startActivityForResult(intent,  REQUEST_CODE_LOGIN);
    }

    /* 跳转到分享页面*/
    public static void showShareActivity(Context context, HeaderDashboard model){
        Intent intent = new Intent();
        // The model is put even when null, unlike the list launchers below, which skip the extra
        // for a null model.
        intent.putExtra("intent_home_head_sub_dashboard_article", model);
        intent.setClass(context, ShareDialogActivity.class);
        context.startActivity(intent);
    }

    /* 跳转到评论页面*/
    public static void showArticleCommentActivityForResult(Context context, HeaderDashboard model,int requestCode){
        // context must really be a BaseActivity, because the launch casts it to one in order to
        // call startActivityForResult; any other Context type throws ClassCastException.
        Intent intent = new Intent();
        intent.putExtra("intent_home_head_sub_dashboard_article", model);
        intent.setClass(context, ArticleCommentActivity.class);
       ((BaseActivity)context).startActivityForResult(intent,requestCode);
    }

    /* 跳转到图片详情*/
    public static void showImageDetailActivity(Context context, ArrayList<String> data,int cur){
        Intent intent = new Intent();
        // The receiving screen gets three extras under the keys "tag" (fixed at 16), "data" (the
        // image list) and "cur"; any change to these keys must be made on both sides.
        intent.putExtra("tag", 16);
        intent.putExtra("data", data);
        intent.putExtra("cur", cur);
        intent.setClass(context, ImageDetailActivity.class);
        context.startActivity(intent);
    }

    /* 跳转到大图新闻*/
    public static void showLargeImageListActivity(Context context, HeaderDashboard model){
        Intent intent = new Intent();
        // A null model starts the screen with no "intent_home_head_sub_dashboard_article" extra at
        // all. All HeaderDashboard launchers in this class share that key, so renaming it here
        // means renaming it in each of them.
        if(model!=null) {
            intent.putExtra("intent_home_head_sub_dashboard_article", model);
        }
        intent.setClass(context, LargeImageListActivity.class);
        context.startActivity(intent);
    }

    /* 跳转到小图新闻*/
    public static void showSmallImageListActivity(Context context, HeaderDashboard model){
        Intent intent = new Intent();
        if(model!=null) {
            intent.putExtra("intent_home_head_sub_dashboard_article", model);
        }
        intent.setClass(context, SmallImageListActivity.class);
        context.startActivity(intent);
    }


    /* 双列图片新闻*/
    public static void showDoubleSmallImageListActivity(Context context, HeaderDashboard model){
        Intent intent = new Intent();
        if(model!=null) {
            intent.putExtra("intent_home_head_sub_dashboard_article", model);
        }
        intent.setClass(context, DoubleSmallImageListActivity.class);
        context.startActivity(intent);
    }

    /* 单列 新闻*/
    public static void showSingleDashboardActivity(Context context, HeaderDashboard model){
        Intent intent = new Intent();
        if(model!=null) {
            intent.putExtra("intent_home_head_sub_dashboard_article", model);
        }
        intent.setClass(context, SingleDashboardActivity.class);
        context.startActivity(intent);
    }

    /* 跳转到首页*/
    public static void showHomeActivity(Context context, IntentExtra intentExtra){
        // The home screen takes an IntentExtra under "arc_co_content" rather than a
        // HeaderDashboard, and it is left out when null.
        Intent intent = new Intent();
        if(intentExtra!=null) {
            intent.putExtra("arc_co_content",  intentExtra);
        }
        intent.setClass(context, HomeActivity.class);
        context.startActivity(intent);
    }

    /* 跳转到视频专题*/
    public static void showVideoListActivity(Context context, HeaderDashboard model){
        Intent intent = new Intent();
        if(model!=null) {
            intent.putExtra("intent_home_head_sub_dashboard_article", model);
        }
        intent.setClass(context, VideoListActivity.class);
        context.startActivity(intent);
    }

    /* 跳转到视频专题*/
    public static void showLargeVideoListActivity(Context context, HeaderDashboard model){
        Intent intent = new Intent();
        if(model!=null) {
            intent.putExtra("intent_home_head_sub_dashboard_article", model);
        }
        intent.setClass(context, LargeVideoListActivity.class);
        context.startActivity(intent);
    }

    /* 跳转到媒体机构*/
    public static void showMediaOrganizationActivity(Context context, HeaderDashboard model){
        Intent intent = new Intent();
        if(model!=null) {
            intent.putExtra("intent_home_head_sub_dashboard_article", model);
        }
        intent.setClass(context, MediaListActivity.class);
        context.startActivity(intent);
    }

    /* 跳转到合作伙伴机构本地A*/
    public static void showOrgPartnerAActivity(Context context, HeaderDashboard model){
        Intent intent = new Intent();
        if(model!=null) {
            intent.putExtra("intent_home_head_sub_dashboard_article", model);
        }
        intent.setClass(context, OrgPartnerStyleAActivity.class);
        context.startActivity(intent);
    }


    /* 跳转到合作伙伴机构本地B*/
    public static void showOrgPartnerBActivity(Context context, HeaderDashboard model){
        Intent intent = new Intent();
        if(model!=null) {
            intent.putExtra("intent_home_head_sub_dashboard_article", model);
        }
        intent.setClass(context, OrgPartnerStyleBActivity.class);
        context.startActivity(intent);
    }

    /* 跳转到合作伙伴机构本地C*/
    public static void showOrgPartnerCActivity(Context context, HeaderDashboard model){
        Intent intent = new Intent();
        if(model!=null) {
            intent.putExtra("intent_home_head_sub_dashboard_article", model);
        }
        intent.setClass(context, OrgPartnerStyleCActivity.class);
        context.startActivity(intent);
    }

    /* 跳转到合作伙伴机构本地D*/
    public static void showOrgPartnerDActivity(Context context, HeaderDashboard model){
        Intent intent = new Intent();
        if(model!=null) {
            intent.putExtra("intent_home_head_sub_dashboard_article", model);
        }
        intent.setClass(context, OrgPartnerStyleDActivity.class);
        context.startActivity(intent);
    }


    /* 跳转到合作伙伴机构本地E*/
    public static void showOrgPartnerEActivity(Context context, HeaderDashboard model){
        Intent intent = new Intent();
        if(model!=null) {
            intent.putExtra("intent_home_head_sub_dashboard_article", model);
        }
        intent.setClass(context, OrgPartnerStyleEActivity.class);
        context.startActivity(intent);
    }

    /* 跳转到合作伙伴机构本地F*/
    public static void showOrgPartnerFActivity(Context context, HeaderDashboard model){
        Intent intent = new Intent();
        if(model!=null) {
            intent.putExtra("intent_home_head_sub_dashboard_article", model);
        }
        intent.setClass(context, OrgPartnerStyleFActivity.class);
        context.startActivity(intent);
    }

    /* 跳转到图集*/
    public static void showAlbumActivity(Context context, HeaderDashboard model){
        Intent intent = new Intent();
        if(model!=null) {
            intent.putExtra("intent_home_head_sub_dashboard_article", model);
        }
        intent.setClass(context, AlbumActivity.class);
        context.startActivity(intent);
    }

    /* 跳转到修改天气预报城市*/
    public static void showChangeWeatherCityActivity(Fragment context, int  position){
        // Fragment variant. getContext() is only non-null while the fragment is attached, and
        // starting through the Fragment sends the result, with request code 100, to the fragment's
        // own onActivityResult.
        Intent intent = new Intent();
        intent.setClass(context.getContext(), ChangeWeatherCityActivity.class);
        // weather_widget_position carries the caller's position value so the result can be matched
        // back to it.
        intent.putExtra("weather_widget_position", position);
        context.startActivityForResult(intent,  100);
    }

    /* 跳转到修改天气预报城市*/
    public static void showChangeWeatherCityActivity(Activity context, int  position){
        // Activity variant with the same request code 100 and extra key, so either caller form
        // sees an identical result contract.
        Intent intent = new Intent();
        intent.setClass(context, ChangeWeatherCityActivity.class);
        intent.putExtra("weather_widget_position", position);
        context.startActivityForResult(intent,  100);
    }


    /* 跳转到杂志页面*/
    public static void showMagazineActivity(Context context, HeaderDashboard model){
        Intent intent = new Intent();
        if(model!=null) {
            intent.putExtra("intent_home_head_sub_dashboard_article", model);
        }
        intent.setClass(context, MagazineActivity.class);
        context.startActivity(intent);
    }

    /* 跳转到杂志专题页面*/
    public static void showMagazineListActivity(Context context, HeaderDashboard model){
        Intent intent = new Intent();
        if(model!=null) {
            intent.putExtra("intent_home_head_sub_dashboard_article", model);
        }
        intent.setClass(context, MagazineListActivity.class);
        context.startActivity(intent);
    }

    /* 短视频*/
    public static void showShortVideoActivity(Context context, HeaderDashboard model){
        Intent intent = new Intent();
        if(model!=null) {
            intent.putExtra("intent_home_head_sub_dashboard_article", model);
        }
        intent.setClass(context, ShortVideoActivity.class);
        context.startActivity(intent);
    }

    /* 短视频 list*/
    public static void showShortVideoListActivity(Context context, HeaderDashboard model){
        Intent intent = new Intent();
        if(model!=null) {
            intent.putExtra("intent_home_head_sub_dashboard_article", model);
        }
        intent.setClass(context, ShortVideoListActivity.class);
        context.startActivity(intent);
    }

    /* 跳转到新闻详情页面*/
    public static void showArticleDetailActivity(Context context, HeaderDashboard model, boolean isLike){
        //没有url时不打开详情页
        IntentExtra intentExtra = model != null ? model.getIntentExtra() : null;
        // Returns early, starting nothing, only when the model carries an IntentExtra whose base
        // URL is null or empty. A null model or a model with no IntentExtra still opens the
        // screen; for example, an IntentExtra with base URL "" stops the launch here.
        if (intentExtra!=null){
            if(TextUtils.isEmpty(intentExtra.getBaseUrl())){
                return;
            }
        }
        // isLike is not read by this method, so it has no effect on the Intent.
        Intent intent = new Intent();
        if(model!=null) {
            intent.putExtra("intent_home_head_sub_dashboard_article", model);
        }
        // The screen is started through a cast to Activity, so context must be an Activity
        // instance or the call throws ClassCastException.
        intent.setClass(context, ArticleDetailActivity.class);
        ((Activity)context).startActivity(intent);
    }

    /* 跳转到VIP留言详情页面*/
    public static void showVipMessageDetailActivity(Context context, VipMessageInfo messageInfo){
        Intent intent = new Intent();
        // VIP message details travel under "vip_page_message_param" and are omitted when
        // messageInfo is null.
        if(messageInfo!=null) {
            intent.putExtra("vip_page_message_param", messageInfo);
        }
        intent.setClass(context, VipMessageDetailActivity.class);
        ((Activity)context).startActivity(intent);
    }

    /* 跳转到关于我们webview*/
    public static void showAboutUSWebView(Context context){
        // Language ID selects the page: "2", "3" and "1" each map to their own page, and any other
        // ID, including null, falls to the final else branch.
        String url = "";
        // LanguageKeeper.getLanguageID is called again in each else-if test rather than read once,
        // so each comparison reads the current setting.
        if ("2".equals(LanguageKeeper.getLanguageID(context))){//中文
            url = "https://portal.example/hw1/gywmcn.html";
        }else if ("3".equals(LanguageKeeper.getLanguageID(context))){//英语
            url = "https://portal.example/hw1/gywmen.html";
        }else if ("1".equals(LanguageKeeper.getLanguageID(context))) {//意大利语
            url = "https://portal.example/hw1/gywmit.html";
        }
        else{
            url = "https://portal.example/zouqmt1/gywmcn.html";
        }

        // A minimal HeaderDashboard is built so the page can open in the article detail screen.
        // The "just_web_about_us" intent tag marks it apart from the "just_web" tag used by the
        // policy pages.
        HeaderDashboard headerDashboard = new HeaderDashboard();
        headerDashboard.setIntentActivity("just_web_about_us");
        IntentExtra intentExtra = new IntentExtra();
        intentExtra.setBaseUrl(url);
        headerDashboard.setIntentExtra(intentExtra);

        // Routing through showArticleDetailActivity applies its empty-URL check, which never trips
        // here because every branch sets a non-empty URL, and inherits its rule that context must
        // be an Activity.
        ActivityUtils.showArticleDetailActivity(context, headerDashboard, false);
    }

    /* 跳转到用户协议webview*/
    public static void showUserPolicyWebView(Context context, String languageID){
        // The language ID is passed in by the caller instead of being read from LanguageKeeper as
        // the about-us launcher does.
        String url = "";
        if ("2".equals(languageID)){//中文
            // Only ID "2" depends on isSubVersionForGoogle, which chooses between two pages; the
            // other IDs always get the same page.
            if (!GoingNewsApplication.getApplication().isSubVersionForGoogle()) {
                url = "https://portal.example/hw1/yhxy.html";
            }else{
                url = "https://portal.example/zouqmt1/yhxy.html";
            }
        }else if ("3".equals(languageID)) {//英语
            url = "https://portal.example/zouqmt1/yhxyen.html";
        }else if ("1".equals(languageID)) {//意大利语
            url = "https://portal.example/zouqmt1/yhxyit.html";
        } else {
            url = "https://portal.example/zouqmt1/yhxy.html";
        }

        HeaderDashboard headerDashboard = new HeaderDashboard();
        // The "just_web" intent tag is shared with the privacy-policy launcher below.
        headerDashboard.setIntentActivity("just_web");
        IntentExtra intentExtra = new IntentExtra();
        intentExtra.setBaseUrl(url);
        headerDashboard.setIntentExtra(intentExtra);

        ActivityUtils.showArticleDetailActivity(context, headerDashboard, false);
    }

    /* 跳转到隐私政策webview*/
    public static void showPrivacyPolicyWebView(Context context, String languageID){
        String url = "";
        if ("2".equals(languageID)){//中文

            // Same two-way choice on isSubVersionForGoogle as the user-agreement page, applied
            // only to ID "2".
            if (!GoingNewsApplication.getApplication().isSubVersionForGoogle()) {
                url = "https://portal.example/hw1/yszc.html";
            }else{
                url = "https://portal.example/zouqmt1/yszc.html";
            }
        }else if ("3".equals(languageID)) {//英语
            url = "https://portal.example/zouqmt1/yszcen.html";
        }else if ("1".equals(languageID)) {//意大利语
            url = "https://portal.example/zouqmt1/yszcit.html";
        }
        else {
            url = "https://portal.example/zouqmt1/yszc.html";
        }

        HeaderDashboard headerDashboard = new HeaderDashboard();
        headerDashboard.setIntentActivity("just_web");
        IntentExtra intentExtra = new IntentExtra();
        intentExtra.setBaseUrl(url);
        headerDashboard.setIntentExtra(intentExtra);

        // As with the other web pages, the non-empty URL always passes the article detail check,
        // and context must be an Activity.
        ActivityUtils.showArticleDetailActivity(context, headerDashboard, false);
    }

    /* 跳转到主界面APP*/
    public static void showMainActivity(Context context, AppConfigInfo appConfigEntity){
        Intent intent = new Intent();
        // The config entity is put under "app_config_info" even when null; showIntroduceActivity
        // uses the same key.
        intent.putExtra("app_config_info", appConfigEntity);
        intent.setClass(context, MainActivity.class);
        context.startActivity(intent);
    }

    /* 跳转到介绍*/
    public static void showIntroduceActivity(Context context, AppConfigInfo appConfigEntity){
        Intent intent = new Intent();
        intent.putExtra("app_config_info", appConfigEntity);
        intent.setClass(context, IntroduceActivity.class);
        context.startActivity(intent);
    }

    /* 跳转到设置页面*/
    public static void showSettingActivity(Context context){
        Intent intent = new Intent();
        intent.setClass(context, SettingActivity.class);
        context.startActivity(intent);
    }

    /* 跳转到记者会议recorder*/
    public static void showReportRecorderActivity(Context context){
        Intent intent = new Intent();
        intent.setClass(context, ReporterRecordActivity.class);
        context.startActivity(intent);
    }

    /* 跳转到记者会议recorder 详情*/
    public static void showReportRecorderDetailActivity(Context context, String roomID){
        Intent intent = new Intent();
        // The room ID is carried as a String under "ROOM_ID_EXTRA".
        intent.putExtra( "ROOM_ID_EXTRA", roomID);
        intent.setClass(context, ReporterRecordDetailActivity.class);
        context.startActivity(intent);
    }

    /* 跳转到记者会议中创建房间*/
    public static void showReporterCreateRoomActivity(Context context){
        Intent intent = new Intent();
        intent.setClass(context, ReporterCreateRoomActivity.class);
        context.startActivity(intent);
    }

    /* 跳转到嘉宾加入房间*/
    public static void showJoinInterviewRoomActivity(Context context){
        Intent intent = new Intent();
        intent.setClass(context, GuestJoinRoomActivity.class);
        context.startActivity(intent);
    }

    /**
     * 检测当前activity是否在前台
     */
    public static boolean isForeground(Activity context) {
        // Checks whether this Activity's own class is on top, using getClass().getName(), so a
        // subclass is matched by its own name.
        return isForeground(context, context.getClass().getName());
    }

    /**
     * 判断指定的activity是否在前台
     */
    public static boolean isForeground(Activity context, String className) {
        // A null Activity or an empty class name returns false before any system service is
        // queried.
        if (context == null || TextUtils.isEmpty(className))
            return false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningTasks(1) asks only for the most recent task, so just its top activity is
        // examined.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            // The match is an exact comparison with the top activity's fully qualified class name;
            // an empty task list gives false.
            ComponentName cpn = list.get(0).topActivity;
            if (className.equals(cpn.getClassName()))
                return true;
        }
        return false;
    }

}
