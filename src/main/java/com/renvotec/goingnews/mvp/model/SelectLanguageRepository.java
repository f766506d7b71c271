/*
 * Loads the app configuration for a chosen language from the network and keeps a copy in RxCache,
 * keyed by that language. getAppConfigInfo fetches fresh data, publishes it to the application
 * object and overwrites the cached entry. getCacheAppConfigInfo reads that entry back without a
 * network call. Calling the network method first for a language is what fills the entry the second
 * method reads.
 */
package com.renvotec.goingnews.mvp.model;

import com.renvotec.goingnews.GoingNewsApplication;
import com.renvotec.goingnews.mvp.model.api.cache.SelectLanguageCache;
import com.renvotec.goingnews.mvp.model.api.service.SelectLanguageService;
import com.renvotec.goingnews.mvp.model.entity.BaseResponse;
import com.renvotec.goingnews.mvp.model.entity.mainframe.AppConfigInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.rx_cache2.DynamicKey;
import io.rx_cache2.EvictDynamicKey;

import me.jessyan.art.mvp.IModel;
import me.jessyan.art.mvp.IRepositoryManager;

public class SelectLanguageRepository implements IModel {
    private IRepositoryManager mManager;

    public SelectLanguageRepository(IRepositoryManager manager) {
        this.mManager = manager;
    }

    @Override
    public void onDestroy() {

    }

    public Observable<AppConfigInfo> getAppConfigInfo(int appType, String language, int versionCode, int platformType) {
        return mManager.createRetrofitService(SelectLanguageService.class).getAppConfigInfo(appType, language, versionCode, platformType).flatMap(new Function<BaseResponse<AppConfigInfo>,
                ObservableSource<AppConfigInfo>>() {
            @Override
            public ObservableSource<AppConfigInfo> apply(BaseResponse<AppConfigInfo> appConfigInfoBaseResponse) throws Exception {
                if (appConfigInfoBaseResponse.getCode() != 200) {
                    throw new RuntimeException(appConfigInfoBaseResponse.getMessage());
                }
                // Runs only after the 200 check, so a failed response leaves the application's
                // current config untouched.
                GoingNewsApplication.getApplication().setAppConfigInfo(appConfigInfoBaseResponse.getData());
                // EvictDynamicKey(true) drops any entry under this language and stores the fresh
                // data, which is then emitted to the caller.
                return mManager.createCacheService(SelectLanguageCache.class).
                        getCachedAppConfigInfo(Observable.just(appConfigInfoBaseResponse.getData()),
                                new DynamicKey(language), new EvictDynamicKey(true));
            }
        });
    }

    public Observable<AppConfigInfo> getCacheAppConfigInfo(String language) {
        // Blank object used as the loader: with EvictDynamicKey(false), RxCache returns the cached
        // entry for this language if one exists and falls back to this empty AppConfigInfo
        // otherwise.
        AppConfigInfo appConfigInfo = new AppConfigInfo();
        return mManager.createCacheService(SelectLanguageCache.class).
                getCachedAppConfigInfo(Observable.just(appConfigInfo),
                        new DynamicKey(language), new EvictDynamicKey(false));
    }
}
