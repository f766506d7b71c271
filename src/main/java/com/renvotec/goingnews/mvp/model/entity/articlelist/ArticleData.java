/*
 * One page of articles: the records on this page and a total count; unlike the comment page, total
 * can also be set.
 */
package com.renvotec.goingnews.mvp.model.entity.articlelist;

import java.util.List;

/**
 * 文章分页数据
 */
public class ArticleData {

    private List<ArticleInfo> records;
    private long total;

    public List<ArticleInfo> getRecords() {
        return records;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }
}
