/*
 * Comment action: the text plus contentType and sourcesId for the target item. It has setters
 * only, and nothing in this class reads the values back.
 */
package com.renvotec.goingnews.mvp.model.entity.event;

/**
 * 评论事件
 */
public class CommentsEventData {

    private String content;
    private String contentType;
    private String sourcesId;

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setSourcesId(String sourcesId) {
        this.sourcesId = sourcesId;
    }
}
