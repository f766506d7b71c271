/*
 * One page of comments: the records on this page and a total count, both read-only.
 */
package com.renvotec.goingnews.mvp.model.entity.articlelist;

import java.util.List;

/**
 * 评论分页数据
 */
public class ArticleCommentData {

    private List<ArticleComment> records;
    private long total;

    public List<ArticleComment> getRecords() {
        return records;
    }

    public long getTotal() {
        return total;
    }
}
