/*
 * Reads and writes the app's persistent flags and cached JSON through one SharedPreferences object
 * held in a static field. Every static accessor uses that field, so an SPUtils must be constructed
 * before any of them runs; until then each call throws NullPointerException. Setters write with
 * apply, so they return before the disk write, while the new value can be read at once.
 */
package me.jessyan.art.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 全局的 SharedPreferences 存取, 由 new SPUtils(context) 初始化 (GlobalConfiguration.applyOptions 中), 键见 CommonConstants
 */
public class SPUtils {
    private static final String SP_NAME = "goingnews_config";
    /**
     * Set by the constructor; a later construction replaces it with the same file's preferences,
     * taken from the new context's application.
     */
    private static SharedPreferences sp;

    /**
     * Constructed only to fill the static field; the instance itself holds nothing.
     */
    public SPUtils(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Each put opens and applies its own editor, so two setters in a row make two separate
     * commits.
     */
    private static void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    private static void putLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    private static void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public static void setLocationSettingIgnore7Day(boolean ignore) {
        putBoolean(CommonConstants.LOCATION_SHOW_IGNORE_7_DAY, ignore);
    }

    public static boolean getLocationSettingIgnore7Day() {
        // The location prompt flags default to false until they are set.
        return sp.getBoolean(CommonConstants.LOCATION_SHOW_IGNORE_7_DAY, false);
    }

    public static void setLocationSettingIgnoreDay(boolean ignore) {
        putBoolean(CommonConstants.LOCATION_SHOW_IGNORE_DAY, ignore);
    }

    public static boolean getLocationSettingIgnoreDay() {
        return sp.getBoolean(CommonConstants.LOCATION_SHOW_IGNORE_DAY, false);
    }

    public static void setLocationSettingShowTime(long time) {
        putLong(CommonConstants.LOCATION_SHOW_TIME, time);
    }

    public static long getLocationSettingShowTime() {
        // Returns 0 when no time has been saved.
        return sp.getLong(CommonConstants.LOCATION_SHOW_TIME, 0);
    }

    public static void setHasLocationPermission(boolean has) {
        putBoolean(CommonConstants.HAS_LOCATION_PERMISSION, has);
    }

    public static boolean getHasLocationPermission() {
        return sp.getBoolean(CommonConstants.HAS_LOCATION_PERMISSION, false);
    }

    public static void setLocationServiceShow(boolean show) {
        putBoolean(CommonConstants.SP_LOCATION_SERVICE_SHOW, show);
    }

    public static boolean getLocationServiceShow() {
        return sp.getBoolean(CommonConstants.SP_LOCATION_SERVICE_SHOW, false);
    }

    public static void setUpdateIgnore(boolean ignore) {
        putBoolean(CommonConstants.UPDATE_MESSAGE_IGNORE, ignore);
    }

    public static boolean getUpdateIgnore() {
        return sp.getBoolean(CommonConstants.UPDATE_MESSAGE_IGNORE, false);
    }

    public static void setNetworkNoGood(boolean noGood) {
        putBoolean(CommonConstants.SP_NETWORK_NO_GOOD, noGood);
    }

    public static boolean getNetworkNoGood() {
        return sp.getBoolean(CommonConstants.SP_NETWORK_NO_GOOD, false);
    }

    public static void setCachedOfflineDashboard(String json) {
        putString(CommonConstants.OFFLINE_CACHED_DASHBOARD, json);
    }

    public static String getCachedOfflineDashboard() {
        // The cached JSON strings default to null, so callers must treat null as nothing cached.
        return sp.getString(CommonConstants.OFFLINE_CACHED_DASHBOARD, null);
    }

    public static void setCachedOfflineArticle(String json) {
        putString(CommonConstants.OFFLINE_CACHED_ARTICLE, json);
    }

    public static String getCachedOfflineArticle() {
        return sp.getString(CommonConstants.OFFLINE_CACHED_ARTICLE, null);
    }

    public static void setCachedPopMessages(String json) {
        putString(CommonConstants.CACHED_POP_MESSAGES, json);
    }

    public static String getCachedPopMessages() {
        return sp.getString(CommonConstants.CACHED_POP_MESSAGES, null);
    }

    /**
     * @param json 用户信息, null 即退出登录
     */
    public static void setUserLoginData(String json) {
        // Saving null removes the key, as SharedPreferences defines putString with null, so
        // getUserLoginData returns null again afterwards.
        putString(CommonConstants.SP_USER_LOGIN_DATA, json);
    }

    public static String getUserLoginData() {
        return sp.getString(CommonConstants.SP_USER_LOGIN_DATA, null);
    }

    public static void setAppFirstRun(boolean firstRun) {
        putBoolean(CommonConstants.SP_APP_FIRST_RUN, firstRun);
    }

    public static boolean getAppFirstRun() {
        // The first-run flags default to true, so a fresh install reads as a first run until they
        // are set to false.
        return sp.getBoolean(CommonConstants.SP_APP_FIRST_RUN, true);
    }

    public static void setWelcomeFirstRun(boolean firstRun) {
        putBoolean(CommonConstants.SP_WELCOME_FIRST_RUN, firstRun);
    }

    public static boolean getWelcomeFirstRun() {
        return sp.getBoolean(CommonConstants.SP_WELCOME_FIRST_RUN, true);
    }

    public static void setIsOnlyWifiDownload(boolean onlyWifi) {
        putBoolean(CommonConstants.IS_ONLY_WIFI_DOWNLOAD, onlyWifi);
    }

    public static boolean getIsOnlyWifiDownload() {
        return sp.getBoolean(CommonConstants.IS_ONLY_WIFI_DOWNLOAD, false);
    }

    public static void setFirstInstallTime(long time) {
        putLong(CommonConstants.SP_FIRST_INSTALL_TIME, time);
    }

    public static void setAgreePrivacyAgreement(boolean agree) {
        putBoolean(CommonConstants.SP_APP_PRIVACY_AGREEMENT, agree);
    }

    public static boolean hasAgreePrivacyAgreement() {
        // Stays false until agreement has been recorded.
        return sp.getBoolean(CommonConstants.SP_APP_PRIVACY_AGREEMENT, false);
    }
}
