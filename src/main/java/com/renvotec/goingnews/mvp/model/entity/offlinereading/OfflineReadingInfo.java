/*
 * Offline article cache that maps each typeId string to its list of articles. The map is stored
 * and returned as is, so edits made through the getter change this object's cache.
 */
package com.renvotec.goingnews.mvp.model.entity.offlinereading;

import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import java.util.List;
import java.util.Map;

/**
 * 离线文章缓存, 按 typeId
 */
public class OfflineReadingInfo {

    private Map<String, List<ArticleInfo>> cachedData;

    public Map<String, List<ArticleInfo>> getCachedData() {
        return cachedData;
    }

    public void setCachedData(Map<String, List<ArticleInfo>> cachedData) {
        this.cachedData = cachedData;
    }
}
