/*
 * RxCache provider declarations for article list pages, the offline-reading dashboard and offline
 * articles. Each method takes the loader Observable first, then the DynamicKey that partitions
 * entries (token, language or channel id), then an EvictProvider that decides whether the stored
 * entry is discarded.
 */
package com.renvotec.goingnews.mvp.model.api.cache;

import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleData;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.model.entity.offlinereading.OfflineDashboardInfo;

import io.reactivex.Observable;
import io.rx_cache2.DynamicKey;
import io.rx_cache2.EvictProvider;

import java.util.List;

public interface HomeCache {

    Observable<ArticleData> getCachedArticleList(Observable<ArticleData> articleData, DynamicKey token, EvictProvider evictProvider);

    Observable<List<OfflineDashboardInfo>> getCachedDashboard(Observable<List<OfflineDashboardInfo>> infoObservable, DynamicKey language, EvictProvider evictProvider);

    Observable<List<ArticleInfo>> getCachedOfflineArticleData(Observable<List<ArticleInfo>> listObservable, DynamicKey channelId, EvictProvider evictProvider);
}
