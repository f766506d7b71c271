/*
 * Holds one dashboard header item as a mutable Serializable bean: text fields, cover image URLs,
 * like and collect flags stored as ints, navigation targets and nested attribute objects. Every
 * field is private and reached only through its matching getter and setter. No setter checks or
 * copies its argument, so null values and shared references pass straight through. No call order
 * is needed, except that parentPos and childPos read as -1 until their setters run.
 */
package com.renvotec.goingnews.mvp.ui.widget.plugs.entity;

import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleWidgets;
import com.renvotec.goingnews.mvp.model.entity.articlelist.SubscriptAttribute;
import com.renvotec.goingnews.mvp.model.entity.articlelist.TypeAttribute;
import com.renvotec.goingnews.mvp.model.entity.mainframe.IntentExtra;

import java.io.Serializable;

/**
 * Serializable lets a whole instance be written out, such as into a Bundle or an Intent extra.
 * Writing succeeds only if each non-null nested object (ArticleWidgets, IntentExtra,
 * TypeAttribute, SubscriptAttribute) is itself serializable; otherwise it throws
 * NotSerializableException.
 */
public class HeaderDashboard implements Serializable {
    private String id;
    private String title;
    private String source;
    private String summary;
    private String style;
    private String releaseTime;
    /**
     * isLike and isCollect are ints rather than booleans, so they default to 0 and hold whatever
     * value the caller stores, with no range enforced here.
     */
    private int isLike;
    private int isCollect;
    private String bigCoverUrl;
    private String smallCoverUrl;
    private ArticleWidgets outWidget;
    private String intentActivity;
    private String parentIntentActivity;
    private IntentExtra intentExtra;
    private String typeIcon;
    private String typeIconActive;
    private String content;
    private String shareUrl;
    /**
     * Both positions start at -1 instead of Java's default 0, so a new instance does not report
     * index 0 until a setter assigns one; callers can test for -1 to tell that no position was
     * set.
     */
    private int parentPos = -1;
    private int childPos = -1;
    private String partnerTag;
    private TypeAttribute typeAttribute;
    private SubscriptAttribute subscriptAttribute;

    public String getParentIntentActivity() {
        return parentIntentActivity;
    }

    public void setParentIntentActivity(String parentIntentActivity) {
        this.parentIntentActivity = parentIntentActivity;
    }

    /**
     * Returns the stored reference itself, so changes made through it show up in this instance
     * too.
     */
    public SubscriptAttribute getSubscriptAttribute() {
        return subscriptAttribute;
    }

    public void setSubscriptAttribute(SubscriptAttribute subscriptAttribute) {
        this.subscriptAttribute = subscriptAttribute;
    }
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public String getBigCoverUrl() {
        return bigCoverUrl;
    }

    public void setBigCoverUrl(String bigCoverUrl) {
        this.bigCoverUrl = bigCoverUrl;
    }

    public String getSmallCoverUrl() {
        return smallCoverUrl;
    }

    public void setSmallCoverUrl(String smallCoverUrl) {
        this.smallCoverUrl = smallCoverUrl;
    }

    /**
     * Like the other object getters, this returns null until the setter has been called with a
     * value.
     */
    public ArticleWidgets getOutWidget() {
        return outWidget;
    }

    public void setOutWidget(ArticleWidgets outWidget) {
        this.outWidget = outWidget;
    }

    public String getIntentActivity() {
        return intentActivity;
    }

    public void setIntentActivity(String intentActivity) {
        this.intentActivity = intentActivity;
    }

    public IntentExtra getIntentExtra() {
        return intentExtra;
    }

    public void setIntentExtra(IntentExtra intentExtra) {
        this.intentExtra = intentExtra;
    }

    public String getTypeIcon() {
        return typeIcon;
    }

    public void setTypeIcon(String typeIcon) {
        this.typeIcon = typeIcon;
    }

    public String getTypeIconActive() {
        return typeIconActive;
    }

    public void setTypeIconActive(String typeIconActive) {
        this.typeIconActive = typeIconActive;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getParentPos() {
        return parentPos;
    }

    /**
     * Accepts any int, including -1 or a negative number, and checks nothing against the size of
     * any list.
     */
    public void setParentPos(int parentPos) {
        this.parentPos = parentPos;
    }

    public int getChildPos() {
        return childPos;
    }

    public void setChildPos(int childPos) {
        this.childPos = childPos;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getPartnerTag() {
        return partnerTag;
    }

    public void setPartnerTag(String partnerTag) {
        this.partnerTag = partnerTag;
    }

    public TypeAttribute getTypeAttribute() {
        return typeAttribute;
    }

    public void setTypeAttribute(TypeAttribute typeAttribute) {
        this.typeAttribute = typeAttribute;
    }
}
