/*
 * A home-page popup message with an int id, a title and body text, all read-only through getters.
 */
package com.renvotec.goingnews.mvp.model.entity.articlelist;

/**
 * 首页弹窗消息
 */
public class PopMessage {

    private int id;
    private String title;
    private String content;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
