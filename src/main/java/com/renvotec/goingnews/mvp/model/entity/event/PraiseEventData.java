/*
 * Like action for one item: contentType and sourcesId identify the item, praise holds the state (1
 * means liked), and position is the item's index. parentPosition adds an outer index for an item
 * that sits inside another.
 */
package com.renvotec.goingnews.mvp.model.entity.event;

/**
 * 点赞事件: praise 1 = 点赞, parentPosition -1 = 无父级
 */
public class PraiseEventData {

    private String contentType;
    private String sourcesId;
    private int praise;
    private int position;
    /**
     * Starts at -1, the no-parent marker, so a caller that never sets it reads as having no
     * parent, where 0 would look like a real index.
     */
    private int parentPosition = -1;

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setSourcesId(String sourcesId) {
        this.sourcesId = sourcesId;
    }

    public int getPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getParentPosition() {
        return parentPosition;
    }

    public void setParentPosition(int parentPosition) {
        this.parentPosition = parentPosition;
    }
}
