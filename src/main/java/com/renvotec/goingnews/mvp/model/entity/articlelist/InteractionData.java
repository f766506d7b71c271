/*
 * Like and collect state for one article: isLike and isCollect are int flags, likeNum and
 * collectNum are counts, and articleInfo is the article they belong to. All fields are read-only.
 */
package com.renvotec.goingnews.mvp.model.entity.articlelist;

/**
 * 文章点赞/收藏状态与数量
 */
public class InteractionData {

    private int isLike;
    private int isCollect;
    private int likeNum;
    private int collectNum;
    private ArticleInfo articleInfo;

    public int getIsLike() {
        return isLike;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public int getCollectNum() {
        return collectNum;
    }

    public ArticleInfo getArticleInfo() {
        return articleInfo;
    }
}
