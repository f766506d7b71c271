/*
 * A read-only VIP message with string ids, a type and a state code, display text and time, an icon
 * URL, feedback text and an ArticleInfo. It is Serializable, so it can go into an Intent or Bundle
 * extra. Writing it fails with NotSerializableException if articleInfo is non-null and ArticleInfo
 * is not Serializable.
 */
package com.renvotec.goingnews.mvp.model.entity.vip;

import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import java.io.Serializable;

/**
 * VIP 消息
 */
public class VipMessageInfo implements Serializable {

    private String id;
    private String type;
    private String title;
    private String content;
    private String time;
    private String iconUrl;
    private String msgId;
    private String estimateId;
    private String stateCode;
    private String feedbackInfo;
    private ArticleInfo articleInfo;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getEstimateId() {
        return estimateId;
    }

    public String getStateCode() {
        return stateCode;
    }

    public String getFeedbackInfo() {
        return feedbackInfo;
    }

    public ArticleInfo getArticleInfo() {
        return articleInfo;
    }
}
