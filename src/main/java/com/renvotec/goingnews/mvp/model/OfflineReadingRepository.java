/*
 * Reads offline reading data from the local RxCache store only, with no network call. Each method
 * gives HomeCache an empty list as the loader together with EvictDynamicKey(false). RxCache then
 * returns the entry stored under the given key when one exists and falls back to the empty list
 * when it does not.
 */
package com.renvotec.goingnews.mvp.model;

import com.renvotec.goingnews.mvp.model.api.cache.HomeCache;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.model.entity.offlinereading.OfflineDashboardInfo;

import io.reactivex.Observable;
import io.rx_cache2.DynamicKey;
import io.rx_cache2.EvictDynamicKey;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.mvp.IModel;
import me.jessyan.art.mvp.IRepositoryManager;

public class OfflineReadingRepository implements IModel {
    private IRepositoryManager mManager;

    public OfflineReadingRepository(IRepositoryManager manager) {
        this.mManager = manager;
    }

    @Override
    public void onDestroy() {

    }

    /**
     * 读取Offline POJO缓存
     */
    public Observable<List<OfflineDashboardInfo>> getCacheOfflineDashboard(String userID) {
        // Keyed by userID, so each user's cached dashboards are kept apart, and an id with nothing
        // stored yields an empty list.
        List<OfflineDashboardInfo> list = new ArrayList<>();
        return mManager.createCacheService(HomeCache.class)
                .getCachedDashboard(Observable.just(list), new DynamicKey(userID), new EvictDynamicKey(false));

    }

    public Observable<List<ArticleInfo>> getCacheOfflineArticleData(String stringID) {
        // Keyed by stringID instead of a user id, and nothing here refreshes the entry.
        List<ArticleInfo> list = new ArrayList<>();
        return mManager.createCacheService(HomeCache.class)
                .getCachedOfflineArticleData(Observable.just(list), new DynamicKey(stringID),
                        new EvictDynamicKey(false));

    }
}
