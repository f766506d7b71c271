/*
 * Serializable data holder for one article as shown in lists and detail views: text, cover images,
 * video, author, like, collect and share counters, layout hints and an intent target. It
 * implements ArticleCommonData, so list code can read it alongside SubscriptAttribute and
 * TypeAttribute, and it nests one of each as its subscription and type attributes. Every accessor
 * is a plain field read or write with no validation and no derived values, so flags such as isLike
 * and counts such as likeNum change only when a caller sets them. It can also carry a list of
 * further ArticleInfo entries for a waterfall-style feed.
 */
package com.renvotec.goingnews.mvp.model.entity.articlelist;

import com.renvotec.goingnews.mvp.model.entity.mainframe.BaseStyle;
import com.renvotec.goingnews.mvp.model.entity.mainframe.IntentExtra;

import java.io.Serializable;
import java.util.List;

/**
 * Most fields also have an interface getter; the rest, such as pictureUrl, likeNum and platform,
 * can be read only through this concrete type.
 */
public class ArticleInfo implements Serializable,ArticleCommonData {
    private String id; //文章id

    private String title;//标题

    private String source;//来源

    private String summary;//摘要

    private String pictureUrl; //图片地址

    private String bigCoverUrl;//大图

    private String smallCoverUrl; //小图

    private String verticalCoverUrl; //竖图

    /**
     * Held as a String, unlike the int coverStyle below, so checks against its coded values must
     * compare strings.
     */
    private String coverSize;//1:横图  2:竖图'

    /**
     * Starts at 1, so an article whose data never sets it uses the first style.
     */
    private int coverStyle = 1; //1、左大右小 2、一大三小

    private String videoUrl;//视频地址

    private String author; //作者

    private String headPortrait; //头像地址

    private String label; //标签： 1、 推荐 2、 热点

    private String labelColourValue;//标签颜色值

    private String articleType; //文章类型 1:图文 2:文章

    /**
     * Itself an ArticleCommonData with its own intentActivity and intentExtra, so it carries an
     * intent target separate from this article's.
     */
    private SubscriptAttribute subscriptAttribute; //订阅属性

    /**
     * Also an ArticleCommonData, but its interface getTitle returns null, so the category name
     * must be read through getTypeName.
     */
    private TypeAttribute typeAttribute; //文章类型

    /**
     * Any int is accepted; nothing here limits it to 0 or 1 or links it to likeNum.
     */
    private int isLike; //是否点赞 0:未点赞，1:点赞

    /**
     * Not adjusted when isLike changes, so a caller toggling the like must update both values.
     */
    private int likeNum; //点赞数量

    private int isCollect;//是否收藏文章 0:未收藏，1：收藏

    /**
     * Like likeNum, kept separate from isCollect and never adjusted by the setters.
     */
    private int collectNum; //被收藏数量

    private int shareNum; //被分享的数量

    /**
     * Stored as the raw string received; no parsing or time zone handling happens here.
     */
    private String releaseTime; //发布时间

    private String platform; //平台

    /**
     * Both widget and outWidget are returned as is through the interface and stay null until set.
     */
    private ArticleWidgets widget;

    private ArticleWidgets outWidget;

    /**
     * Read through the interface together with intentExtra; both stay null until set.
     */
    private String intentActivity;

    private IntentExtra intentExtra;

    private BaseStyle baseStyle;

    private String logo; //底部专属图片

    private String content; //文章富文本内容

    private String updateTime; //更新时间

    /**
     * The explicit 0 equals the int default and changes nothing.
     */
    private int videoNum = 0; //视频数量

    /**
     * Starts as an empty string rather than null, so readers get a non-null value until a caller
     * sets null.
     */
    private String dashboardName = ""; //页卡名称

    /**
     * The one field ArticleCommonData lets callers write; both attribute classes ignore that
     * setter, so only an ArticleInfo keeps the value.
     */
    private String parentIntentActivity;

    /**
     * Starts at -1, the value SubscriptAttribute and TypeAttribute always return, while childPos
     * below starts at 0 although those classes return -1 for it.
     */
    private int parentPos = -1;

    private int childPos = 0;

    private String shareUrl;

    private String crawlerUrl; // 爬虫地址

    private String description; //摘要描述

    private String syntheticVoice; //合成音频

    /**
     * The getter returns the stored list itself, not a copy, so changes made through it are seen
     * by every holder of this object.
     */
    private List<AlbumContent> atlasContent; //图集具体内容


    /**
     * Holds further ArticleInfo objects, so one entry can contain a whole nested feed, and
     * serializing it also serializes every nested entry.
     */
    private List<ArticleInfo> articlePinterests; //普通newsFeed瀑布流 ArticleInfo

    @Override
    public String getParentIntentActivity() {
        return parentIntentActivity;
    }

    @Override
    public void setParentIntentActivity(String parentIntentActivity) {
        this.parentIntentActivity = parentIntentActivity;
    }
    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    @Override
    public String getBigCoverUrl() {
        return bigCoverUrl;
    }

    public void setBigCoverUrl(String bigCoverUrl) {
        this.bigCoverUrl = bigCoverUrl;
    }

    @Override
    public String getSmallCoverUrl() {
        return smallCoverUrl;
    }

    public void setSmallCoverUrl(String smallCoverUrl) {
        this.smallCoverUrl = smallCoverUrl;
    }

    public String getVerticalCoverUrl() {
        return verticalCoverUrl;
    }

    public void setVerticalCoverUrl(String verticalCoverUrl) {
        this.verticalCoverUrl = verticalCoverUrl;
    }

    public String getCoverSize() {
        return coverSize;
    }

    public void setCoverSize(String coverSize) {
        this.coverSize = coverSize;
    }

    public int getCoverStyle() {
        return coverStyle;
    }

    public void setCoverStyle(int coverStyle) {
        this.coverStyle = coverStyle;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getArticleType() {
        return articleType;
    }

    public void setArticleType(String articleType) {
        this.articleType = articleType;
    }

    @Override
    public SubscriptAttribute getSubscriptAttribute() {
        return subscriptAttribute;
    }

    public void setSubscriptAttribute(SubscriptAttribute subscriptAttribute) {
        this.subscriptAttribute = subscriptAttribute;
    }

    @Override
    public TypeAttribute getTypeAttribute() {
        return typeAttribute;
    }

    public void setTypeAttribute(TypeAttribute typeAttribute) {
        this.typeAttribute = typeAttribute;
    }

    @Override
    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    @Override
    public int getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public int getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(int collectNum) {
        this.collectNum = collectNum;
    }

    public int getShareNum() {
        return shareNum;
    }

    public void setShareNum(int shareNum) {
        this.shareNum = shareNum;
    }

    @Override
    public String getReleaseTime() {
        return releaseTime;
    }

    @Override
    public ArticleWidgets getOutWidget() {
        return outWidget;
    }

    public void setOutWidget(ArticleWidgets outWidget) {
        this.outWidget = outWidget;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    @Override
    public ArticleWidgets getWidget() {
        return widget;
    }

    public void setWidget(ArticleWidgets widget) {
        this.widget = widget;
    }

    @Override
    public String getIntentActivity() {
        return intentActivity;
    }

    public void setIntentActivity(String intentActivity) {
        this.intentActivity = intentActivity;
    }

    @Override
    public IntentExtra getIntentExtra() {
        return intentExtra;
    }

    public void setIntentExtra(IntentExtra intentExtra) {
        this.intentExtra = intentExtra;
    }

    @Override
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public BaseStyle getBaseStyle() {
        return baseStyle;
    }

    public void setBaseStyle(BaseStyle baseStyle) {
        this.baseStyle = baseStyle;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public int getVideoNum() {
        return videoNum;
    }

    public void setVideoNum(int videoNum) {
        this.videoNum = videoNum;
    }

    @Override
    public String getDashboardName() {
        return dashboardName;
    }

    public void setDashboardName(String dashboardName) {
        this.dashboardName = dashboardName;
    }


    @Override
    public int getParentPos() {
        return parentPos;
    }

    public void setParentPos(int parentPos) {
        this.parentPos = parentPos;
    }

    @Override
    public int getChildPos() {
        return childPos;
    }

    public void setChildPos(int childPos) {
        this.childPos = childPos;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabelColourValue() {
        return labelColourValue;
    }

    public void setLabelColourValue(String labelColourValue) {
        this.labelColourValue = labelColourValue;
    }

    @Override
    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public List<AlbumContent> getAtlasContent() {
        return atlasContent;
    }

    /**
     * Stores the caller's list reference, so later edits to that list also change this article's
     * album content.
     */
    public void setAtlasContent(List<AlbumContent> atlasContent) {
        this.atlasContent = atlasContent;
    }

    public List<ArticleInfo> getArticlePinterests() {
        return articlePinterests;
    }

    /**
     * Stores the reference without copying and accepts null.
     */
    public void setArticlePinterests(List<ArticleInfo> articlePinterests) {
        this.articlePinterests = articlePinterests;
    }

    public String getCrawlerUrl() {
        return crawlerUrl;
    }

    public void setCrawlerUrl(String crawlerUrl) {
        this.crawlerUrl = crawlerUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSyntheticVoice() {
        return syntheticVoice;
    }

    public void setSyntheticVoice(String syntheticVoice) {
        this.syntheticVoice = syntheticVoice;
    }
}
