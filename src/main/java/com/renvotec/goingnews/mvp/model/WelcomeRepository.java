/*
 * Loads the app's base-frame configuration for a language, sets it on the application object and
 * keeps a copy per language through RxCache. The network path overwrites the cached entry after
 * each successful response. The cache-only path reads whatever an earlier network load stored.
 * Until the network path has run for a language, the cache-only path has no stored entry to
 * return.
 */
package com.renvotec.goingnews.mvp.model;

import com.renvotec.goingnews.GoingNewsApplication;
import com.renvotec.goingnews.mvp.model.api.Api;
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

public class WelcomeRepository implements IModel {

    private IRepositoryManager mManager;

    public WelcomeRepository(IRepositoryManager repositoryManager) {
        mManager = repositoryManager;
    }

    public Observable<AppConfigInfo> getAppConfigInfo(final int channelCode, final String language, final int sysCode, final int versionsCode) {
        return mManager.createRetrofitService(SelectLanguageService.class).getAppConfigInfo(channelCode, language, sysCode, versionsCode).flatMap(new Function<BaseResponse<AppConfigInfo>, ObservableSource<AppConfigInfo>>() {
            @Override
            public ObservableSource<AppConfigInfo> apply(BaseResponse<AppConfigInfo> response) throws Exception {
                // The config is set on the application before the cache step.
                // EvictDynamicKey(true) drops the entry under this language key, so the fresh
                // response replaces it. Any non-success code fails the stream with the server's
                // message.
                if(response.getCode() == Api.RequestSuccess){
                    GoingNewsApplication.getApplication().setAppConfigInfo(response.getData());
                    return mManager.createCacheService(SelectLanguageCache.class).getCachedAppConfigInfo(
                            Observable.just(response.getData()), new DynamicKey(language), new EvictDynamicKey(true));
                } else{
                    throw new RuntimeException(response.getMessage());
                }
            }
        });
    }

    public Observable<AppConfigInfo> getCacheAppConfigInfo(String language){
        // The empty AppConfigInfo is the loader that RxCache falls back to only when nothing is
        // stored for the language. Because eviction is off, a stored entry is returned instead
        // whenever one exists.
        AppConfigInfo appConfigInfo = new AppConfigInfo();
        return mManager.createCacheService(SelectLanguageCache.class).getCachedAppConfigInfo(Observable.just(appConfigInfo), new DynamicKey(language), new EvictDynamicKey(false));
    }

    @Override
    public void onDestroy() {

    }
}
