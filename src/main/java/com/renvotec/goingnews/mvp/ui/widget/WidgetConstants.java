package com.renvotec.goingnews.mvp.ui.widget;

/**
 * 控件常量
 */
public interface WidgetConstants {

    /**
     * 页面风格
     */
    // 首页
    String PAGE_STYLE_SINGLE_DASHBOARD = "singlePage";
    /**
     * Names and values do not always match: PAGE_STYLE_ALBUM holds "atlasDetail", and the partner
     * styles start with a capital letter, unlike most other styles. String comparison is case
     * sensitive, so compare against these constants rather than retyped literals.
     */
    String PAGE_STYLE_GRADIENT_RAMP_SINGLE_PAGE = "gradientRampSinglePage";
    // 二级页面 普通文章详情页
    String PAGE_STYLE_ARTICLE_DETAIL = "articleDetail";
    // 二级页面 专题详情页
    String PAGE_STYLE_SUBJECT_PAGE = "subjectPage";
    // 二级页面 简版大图信息整合列表页
    String PAGE_STYLE_SMALL_IMAGE_LIST = "smallImageList";
    // 二级页面 信息整合列表页
    String PAGE_STYLE_LARGE_IMAGE_LIST = "largeImageList";
    // 二级页面  双小图信息整合列表页
    String PAGE_STYLE_DOUBLE_SMALL_IMAGE_LIST = "doubleSmallImageList";
    // 二级页面 标准图集详情页
    String PAGE_STYLE_ALBUM = "atlasDetail";
    // 二级页面 大视频信息整合列表页
    String PAGE_STYLE_LARGE_VIDEO_LIST = "largeVideoList";
    // 二级页面 双小视频信息整合列表页
    String PAGE_STYLE_SHORT_VIDEO_LIST = "doubleShortVideoList";
    // 二级页面 单小视频详情页
    String PAGE_STYLE_SHORT_VIDEO = "shortVideoDetail";
    //  二级页面 TV系列微信息详情页
    String PAGE_STYLE_TV_INFO_DETAIL = "tvInfoDetail";
    //  二级页面 TV系列文章列表页
    String PAGE_STYLE_TV_ARTICLE_LIST = "tvArticleList";
    //  二级页面 画报整合列表页
    String PAGE_STYLE_MAGAZINE_LIST = "magazineList";
    //  二级页面 报刊详情页
    String PAGE_STYLE_MAGAZINE = "magazineDetail";
    //   二级页面  机构合作伙伴信息列表页
    String PAGE_STYLE_ORG_PARTNER_LIST = "orgPartner";
    //  机构合作伙伴 partners-1
    String PAGE_STYLE_ORG_PARTNER_STYLE_A = "PrimaPress";
    //   机构合作伙伴 partners-2
    String PAGE_STYLE_ORG_PARTNER_STYLE_B = "GiornaleIt";
    //  机构合作伙伴 partners-3
    String PAGE_STYLE_ORG_PARTNER_STYLE_C = "SerieA";
    //  机构合作伙伴 partners-4
    String PAGE_STYLE_ORG_PARTNER_STYLE_D = "SanMarino";
    //  机构合作伙伴 partners-5
    String PAGE_STYLE_ORG_PARTNER_STYLE_E = "SkyItalia";
    //  机构合作伙伴 partners-6
    String PAGE_STYLE_ORG_PARTNER_STYLE_F = "ChiccioneGroup";
    //    新的机构合作伙伴列表页样式
    String PAGE_STYLE_NEW_ORG_PARTNER_LIST = "newOrgPartner";
    // 关于我们
    String PAGE_STYLE_JUST_WEB_ABOUT_US = "just_web_about_us";
    // 只有网页的页面
    String PAGE_STYLE_JUST_WEB = "just_web";
    // 二级页面 媒体详情页
    String PAGE_STYLE_MEDIA = "media";
    // 智能机构主页-1 Media organization
    String PAGE_STYLE_MEDIA_ORGANIZATION = "mediaOrganization";
    // 视频列表页
    String PAGE_STYLE_VIDEO_LIST = "videoList";
    /**
     * "videoList" is a prefix of this value, so a startsWith check on the shorter style would also
     * match this one. Use exact equality to tell them apart.
     */
    String PAGE_STYLE_VIDEO_LIST2 = "videoList2";


    /**
     * 卡片组件属性
     */
    // 列表项展示更多/收起按钮
    int WIDGET_ADVERTISE_SHOW_MORE = 1;
    // 文章详情页播放视频组件
    String WIDGET_ATTRIBUTE_COMPARTMENT = "compartment";
    // 遍历多文章列表组件
    String WIDGET_ATTRIBUTE_MULTIPLE_COLUMNS = "multipleColumns";
    //  小尺寸图片文章列表组件
    String WIDGET_ATTRIBUTE_COMPARTMENT_SMALL = "compartmentSmall";
    //  TV直播栏目小尺寸图片文章列表组件
    String WIDGET_ATTRIBUTE_COMPARTMENT_ONE_LARGE_SMALL = "compartmentOneLargeManySmall";
    //  广告组件
    String WIDGET_ATTRIBUTE_ADVERTISING = "advertising";
    /**
     * Interface fields are implicitly public static final compile-time constants, so their values
     * are copied into the classes that use them. Changing one means rebuilding those classes as
     * well. COVER_SIZE_1x1 and IMAGE_SCALE_SIZE_1x1 share the value "1:1", so both cannot be case
     * labels in one switch.
     */
    String WIDGET_ATTRIBUTE_ACR_CO = "AcrCo";
    //  音视频组件
    String WIDGET_ATTRIBUTE_AUDIO_VISUAL = "audioVisual";
    //  轮播组件
    String WIDGET_ATTRIBUTE_CAROUSEL = "carousel";
    //  头部组件
    String WIDGET_ATTRIBUTE_HEADER = "headComponent";
    //  图片列表组件
    String WIDGET_ATTRIBUTE_MEDIA_COMPONENTS = "mediaComponents";
    //  短视频轮播数据组件
    String WIDGET_ATTRIBUTE_SHORT_VIDEO_CAROUSEL = "shortVideoCarousel";
    //  列表整合组件
    String WIDGET_ATTRIBUTE_COLUMN = "column";
    //  列表子项图标组件
    String WIDGET_ATTRIBUTE_COMPARTMENT_ICON = "compartmentIcon";
    //  单个人物信息组件
    String WIDGET_ATTRIBUTE_PERSONNEL_DISPLAY = "personnelDisplay";
    //  专题资源组件-1
    String WIDGET_ATTRIBUTE_SPECIAL = "special";
    // 天气组件
    String WIDGET_ATTRIBUTE_WEATHER = "weather";
    //  图标组件
    String WIDGET_ATTRIBUTE_ICON = "icon";
    //  缩略图
    String WIDGET_ATTRIBUTE_THUMBNAIL = "thumbnail";
    //  大尺寸图片
    String WIDGET_ATTRIBUTE_LARGE = "large";
    //  最多阅读文章组件
    String WIDGET_ATTRIBUTE_MOST_READ_ARTICLE = "mostReadArticle";
    //  卡片组件顶部组件展示风格 固定
    String WIDGET_HEAD_FIXED = "fixed";
    //  卡片组件顶部组件展示风格 滑动
    String WIDGET_HEAD_SLIDE = "slide";
    //    行数 一行
    String WIDGET_ROW_NUM_ONE = "one";
    //    行数 多行
    String WIDGET_ROW_NUM_MULTI_ROW = "multi";
    //    风格 按照封面比例适应宽度的比例方案
    String WIDGET_PICTURE_STYLE_FIT = "fit";
    //    风格 超级大图
    String WIDGET_PICTURE_STYLE_BIG = "big";
    //    风格 小图
    String WIDGET_PICTURE_STYLE_SMALL = "small";
    // 自然行
    String WIDGET_TITLE_NATURAL_ROW = "naturalRows";
    //    标题的位置 上面
    String WIDGET_TITLE_POSITION_UP = "up";
    //    标题的位置 下面
    String WIDGET_TITLE_POSITION_DOWN = "down";
    //    标题的位置 左边
    String WIDGET_TITLE_POSITION_LEFT = "left";
    //    标题的位置 右边
    String WIDGET_TITLE_POSITION_RIGHT = "right";
    //    卡片部件封面的风格 只有标题的
    int COVER_STYLE_JUST_TITLE = 0;
    //    卡片部件封面的风格 带图片的
    int COVER_STYLE_IMAGE_TITLE = 1;
    //  封面比例  16*9
    String COVER_SIZE_16x9 = "16:9";
    //  封面比例  1*1
    String COVER_SIZE_1x1 = "1:1";
    //  封面比例  720*316
    String COVER_SIZE_720x316 = "720:316";
    //  1：1
    String IMAGE_SCALE_SIZE_1x1 = "1:1";
    //  卡片，组件icon，标题
    String WIDGET_COLUMN_ICON = "columnIcon";
    //  组织图标
    String WIDGET_ORGANIZATION_ICON = "organizationIcon";
}
