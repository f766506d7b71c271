/*
 * Splash-screen ad: coverType, full-screen and normal-screen URLs, an optional linked article, and
 * cacheOpenScreenPics, a list of the same type. The list lets one config carry several splash
 * entries, each with its own URLs. Entries in it are themselves OpenScreen objects and can hold
 * lists of their own.
 */
package com.renvotec.goingnews.mvp.model.entity.mainframe;

import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import java.io.Serializable;
import java.util.List;

/**
 * 开屏广告
 */
public class OpenScreen implements Serializable {

    private String coverType;
    private String fullScreenUrl;
    private String normalScreenUrl;
    private ArticleInfo articleAdvertising;
    private List<OpenScreen> cacheOpenScreenPics;

    public String getCoverType() {
        return coverType;
    }

    public String getFullScreenUrl() {
        return fullScreenUrl;
    }

    public String getNormalScreenUrl() {
        return normalScreenUrl;
    }

    public ArticleInfo getArticleAdvertising() {
        return articleAdvertising;
    }

    public List<OpenScreen> getCacheOpenScreenPics() {
        return cacheOpenScreenPics;
    }
}
