/*
 * Content of an ad block: a title, a cover-size string, big-cover and video URLs, and outWidget, a
 * nested ArticleWidgets block. Only the title can be changed after creation.
 */
package com.renvotec.goingnews.mvp.model.entity.articlelist;

import java.io.Serializable;

/**
 * 广告板块内容
 */
public class ArticleWidgetsContent implements Serializable {

    private String title;
    private String coverSize;
    private String bigCoverUrl;
    private String videoUrl;
    private ArticleWidgets outWidget;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverSize() {
        return coverSize;
    }

    public String getBigCoverUrl() {
        return bigCoverUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public ArticleWidgets getOutWidget() {
        return outWidget;
    }
}
