/*
 * Carries a VIP message feedback request as four strings: the message id, an estimate id, the
 * free-text content and a state code. It implements Serializable, and each accessor stores or
 * returns its value unchanged.
 */
package com.renvotec.goingnews.mvp.model.entity.vip;

import java.io.Serializable;

/**
 * VIP消息反馈_请求Entity
 */
public class VipMessageFeedbackRequest implements Serializable {

    private String msgId;
    private String estimateId;

    private String content;

    private String stateCode;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getEstimateId() {
        return estimateId;
    }

    public void setEstimateId(String estimateId) {
        this.estimateId = estimateId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStateCode() {
        return stateCode;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }
}
