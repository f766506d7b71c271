/*
 * Subscription attribute of an article that also implements ArticleCommonData, so list code can
 * treat it like an entry. Only the title, intentActivity and intentExtra come from its fields;
 * every other interface getter returns a constant null, 0 or -1. organCode and logo can be reached
 * only through the concrete type.
 */
package com.renvotec.goingnews.mvp.model.entity.articlelist;

import com.renvotec.goingnews.mvp.model.entity.mainframe.IntentExtra;

import java.io.Serializable;

public class SubscriptAttribute implements Serializable, ArticleCommonData {

    private String title; //订阅名称

    private String logo; //订阅logo

    private String organCode; //机构code

    private String intentActivity;

    private IntentExtra intentExtra;

    public String getOrganCode() {
        return organCode;
    }

    public void setOrganCode(String organCode) {
        this.organCode = organCode;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    /**
     * Always null, so code keying or comparing entries by id cannot tell two subscriptions apart
     * through the interface.
     */
    @Override
    public String getId() {
        return null;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getContent() {
        return null;
    }

    @Override
    public String getSummary() {
        return null;
    }

    /**
     * Constant 0 for both like and collect status, the "not liked" and "not collected" codes of
     * ArticleInfo's fields.
     */
    @Override
    public int getIsLike() {
        return 0;
    }

    @Override
    public int getIsCollect() {
        return 0;
    }

    @Override
    public String getSource() {
        return null;
    }

    @Override
    public String getSmallCoverUrl() {
        return null;
    }

    @Override
    public String getBigCoverUrl() {
        return null;
    }

    @Override
    public String getReleaseTime() {
        return null;
    }

    @Override
    public SubscriptAttribute getSubscriptAttribute() {
        // Returns null rather than this object, so nesting stops at this level.
        return null;
    }

    @Override
    public TypeAttribute getTypeAttribute() {
        return null;
    }

    @Override
    public IntentExtra getIntentExtra() {
        return intentExtra;
    }

    public void setIntentExtra(IntentExtra intentExtra) {
        this.intentExtra = intentExtra;
    }

    @Override
    public ArticleWidgets getWidget() {
        return null;
    }

    @Override
    public ArticleWidgets getOutWidget() {
        return null;
    }

    @Override
    public String getIntentActivity() {
        return intentActivity;
    }

    public void setIntentActivity(String intentActivity) {
        this.intentActivity = intentActivity;
    }

    /**
     * Discards its argument, so getParentIntentActivity stays null even right after this call.
     */
    @Override
    public void setParentIntentActivity(String parentIntentActivity) {

    }

    @Override
    public String getParentIntentActivity() {
        return null;
    }

    @Override
    public String getShareUrl() {
        return null;
    }

    @Override
    public String getDashboardName() {
        return null;
    }

    /**
     * Both positions are -1, while a fresh ArticleInfo reports parentPos -1 but childPos 0.
     */
    @Override
    public int getParentPos() {
        return -1;
    }

    @Override
    public int getChildPos() {
        return -1;
    }

}
