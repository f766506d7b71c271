/*
 * RxCache provider for the app config, with one entry per language key. WelcomeRepository passes
 * EvictDynamicKey true to refresh the entry and false to read it.
 */
package com.renvotec.goingnews.mvp.model.api.cache;

import com.renvotec.goingnews.mvp.model.entity.mainframe.AppConfigInfo;

import io.reactivex.Observable;
import io.rx_cache2.DynamicKey;
import io.rx_cache2.EvictDynamicKey;

public interface SelectLanguageCache {

    Observable<AppConfigInfo> getCachedAppConfigInfo(Observable<AppConfigInfo> appConfigInfoObservable, DynamicKey language, EvictDynamicKey evictDynamicKey);
}
