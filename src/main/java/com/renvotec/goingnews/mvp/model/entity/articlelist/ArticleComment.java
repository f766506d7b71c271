/*
 * One user comment: the author's nickname, the comment text and its time as a string, exposed
 * through getters only.
 */
package com.renvotec.goingnews.mvp.model.entity.articlelist;

/**
 * 用户评论
 */
public class ArticleComment {

    private String nickname;
    private String content;
    private String thisTime;

    public String getNickname() {
        return nickname;
    }

    public String getContent() {
        return content;
    }

    public String getThisTime() {
        return thisTime;
    }
}
