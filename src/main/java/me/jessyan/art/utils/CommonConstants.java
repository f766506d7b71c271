/*
 * Shared constants for the app, declared in an interface, so each field is implicitly public,
 * static and final. They cover storage keys for settings such as privacy agreement, login data,
 * first-run flags, location prompts, language and cached content. The buried-point event types are
 * the strings "1" to "6". On/off switch states are 1 and 0. Like and collect states are both 1.
 * The file also holds weather condition keys, timing values and content-type strings. A key's
 * string value is what is stored, so changing it would stop the app from finding values saved
 * under the old string.
 */
package me.jessyan.art.utils;

public interface CommonConstants {
    String CLIENT_TYPE_JOURNALIST = "journalist";// 客户端类型 媒体人版

    String SP_APP_PRIVACY_AGREEMENT = "privacy_agreement";  // 隐私协议
    String SP_USER_LOGIN_DATA = "user_login_data";  // 用户信息

    String DATA_BURIED_PLATFORM = "android";    // 数据埋点作用平台
    String BURIED_POINT_EVENT_TYPE_IN = "1";    // 数据埋点进入事件
    String BURIED_POINT_EVENT_TYPE_OUT = "2";    // 数据埋点离开事件
    String BURIED_POINT_EVENT_TYPE_BACKGROUND_IN = "3"; // 数据埋点切入后台事件
    String BURIED_POINT_EVENT_TYPE_BACKGROUND_OUT = "4";    // 数据埋点离开后台事件
    String BURIED_POINT_EVENT_TYPE_PLAY_VIDEO = "5";    // 数据埋点播放视频/直播事件
    String BURIED_POINT_EVENT_TYPE_PLAY_AUDIO = "6";    // 数据埋点播放音频事件

    String LOCATION_SHOW_TIME = "location_show_time";    // 未打开位置信息，已拒绝显示该弹框的次数
    String SP_LOCATION_SERVICE_SHOW = "sp_location_service_show"; // 当前是否可以显示位置信息服务
    String SP_WELCOME_FIRST_RUN = "welcome_first_run";    // 是否第一次显示欢迎页
    String SP_FIRST_INSTALL_TIME = "first_install_time"; // 第一次安装的时间
    String HAS_LOCATION_PERMISSION = "has_location_permission"; // 已经获得了位置权限

    String LOCATION_SHOW_IGNORE_DAY = "location_show_ignore_day"; // 位置信息选择忽略后的不再显示天数
    String LOCATION_SHOW_IGNORE_7_DAY = "location_show_ignore_7_day"; // 位置信息选择忽略后的7天内不再显示

    // 开关状态
    int COMMON_ON = 1;
    /**
     * Switch values are ints, 1 for on and 0 for off.
     */
    int COMMON_OFF = 0;

    // 音视频点赞状态
    int HAS_LIKED = 1;
    // 音视频收藏状态
    int HAS_COLLECTED = 1;

    // 音视频离线下载WIFI设置
    String IS_ONLY_WIFI_DOWNLOAD = "is_only_wifi_download";


    // 天气状态
    String WEATHER_QING = "qing";
    /**
     * Weather keys are lowercase strings, so a match through String.equals is case-sensitive.
     */
    String WEATHER_YUN = "yun";
    String WEATHER_YIN = "yin";
    String WEATHER_YU = "yu";
    String WEATHER_LEI = "lei";
    String WEATHER_XUE = "xue";
    String WEATHER_WU = "wu";
    String WEATHER_SHACHEN = "shachen";
    String WEATHER_BINGBAO = "bingbao";

    // 本地弹窗消息
    String CACHED_POP_MESSAGES = "cached_pop_messages";     //　消息缓存
    /**
     * Keys for cached pop-up messages and for whether an update notice was ignored.
     */
    String UPDATE_MESSAGE_IGNORE = "update_message_ignore";    // 版本更新信息是否忽略

    String WEATHER_CITY = "weather_city";    // 天气城市
    String WEATHER_WIDGET_POSITION = "weather_widget_position";        // 天气布局位置

    // 启屏页时间
    int OPEN_SCREEN_SHOW_DURATION = 2500;    // 启屏页显示时间
    // 启屏页缓存 SP_KEy
    String SP_OPEN_SCREEN_CACHE = "sp_open_screen_cache";
    // 国际化的常量
    /**
     * 语言设置SP储存Key
     */
    String SP_LANGUAGE = "language";
    /**
     * 语言设置ID
     */
    String SP_LANGUAGE_ID = "languageID";
    // WebSocket 心跳周期
    Long JWEBSOCKET_HEARTBEAT_PERIOD = 10000L;
    /**
     * 无网络的时候还是显示原来的内容
     */
    String SP_NETWORK_NO_GOOD = "sp_network_no_good";
    /**
     * 是否第一次运行应用
     */
    String SP_APP_FIRST_RUN = "app_first_run";
    /**
     * 验证码倒计时时长
     */
    int CHECK_CODE_COUNT_DOWN_TIME = 60;
    // 离线缓存
    String OFFLINE_CACHED_DASHBOARD = "offline_cached_dashboard"; // 系统公告/来稿播报内容
    /**
     * Offline cache keys; each stores a different kind of content, so they must not share a value.
     */
    String OFFLINE_CACHED_ARTICLE = "offline_cached_article"; // 稿件详情
    // 稿件类型、常规稿件
    String CONTENT_TYPE_ARTICLE = "article";
    String PAGE_MODULE_NORMAL = "normal";


}
