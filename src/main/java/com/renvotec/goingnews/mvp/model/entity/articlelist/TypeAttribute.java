/*
 * Category attribute of an article that implements ArticleCommonData so it can be read like an
 * entry. Its typeId, typeName and typeLogo are reachable only through the concrete getters.
 * Through the interface, only intentActivity and intentExtra come from fields, and the rest return
 * constant null, 0 or -1.
 */
package com.renvotec.goingnews.mvp.model.entity.articlelist;

import com.renvotec.goingnews.mvp.model.entity.mainframe.IntentExtra;

import java.io.Serializable;

public class TypeAttribute implements Serializable, ArticleCommonData {
    /**
     * A String, while ArticleWidgetsParam.typeId is an int.
     */
    private String typeId; //分类id

    private String typeName; //分类名称

    private String typeLogo; //分类的logo

    private String intentActivity;

    private IntentExtra intentExtra;

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeLogo() {
        return typeLogo;
    }

    public void setTypeLogo(String typeLogo) {
        this.typeLogo = typeLogo;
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

    /**
     * Null even when typeId is set, so the interface gives no id for a category.
     */
    @Override
    public String getId() {
        return null;
    }

    /**
     * Null as well; the category name has to be read with getTypeName.
     */
    @Override
    public String getTitle() {
        return null;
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
     * Constant 0 here and in getIsCollect, whatever the category holds.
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
        return null;
    }

    /**
     * Returns null rather than this object.
     */
    @Override
    public TypeAttribute getTypeAttribute() {
        return null;
    }

    @Override
    public ArticleWidgets getWidget() {
        return null;
    }

    @Override
    public ArticleWidgets getOutWidget() {
        return null;
    }

    /**
     * Does nothing: the value passed in is lost, and getParentIntentActivity still returns null.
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
     * Both positions are fixed at -1, the same as in SubscriptAttribute.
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
