/*
 * Common read view of article entries, subscription attributes and type attributes, so list code
 * can read titles, covers, like and collect flags, intent targets and list positions from any of
 * them. Only parentIntentActivity can be written through it.
 */
package com.renvotec.goingnews.mvp.model.entity.articlelist;

import com.renvotec.goingnews.mvp.model.entity.mainframe.IntentExtra;

public interface ArticleCommonData {

    String getId();

    String getTitle();

    String getContent();

    String getSummary();

    int getIsLike();

    int getIsCollect();

    String getSource();

    String getSmallCoverUrl();

    String getBigCoverUrl();

    String getReleaseTime();

    SubscriptAttribute getSubscriptAttribute();

    TypeAttribute getTypeAttribute();

    IntentExtra getIntentExtra();

    ArticleWidgets getWidget();

    ArticleWidgets getOutWidget();

    String getIntentActivity();

    void setParentIntentActivity(String parentIntentActivity);
    String getParentIntentActivity();

    String getShareUrl();

    String getDashboardName();

    int getParentPos();

    int getChildPos();

}
