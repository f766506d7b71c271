/*
 * Reads the offline article cache from SPUtils as JSON, parses it with Gson into an
 * OfflineReadingInfo, and hands the fragment the cached list for one type. The parsed map is kept
 * in mDataMaps and replaced on every call that finds cached data. When no cache string exists, the
 * fragment receives nothing.
 */
package com.renvotec.goingnews.mvp.presenter;

import com.renvotec.goingnews.mvp.model.OfflineCachedArticleRepository;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleInfo;
import com.renvotec.goingnews.mvp.model.entity.offlinereading.OfflineReadingInfo;
import com.renvotec.goingnews.mvp.ui.fragment.offlinearticle.OfflineCachedArticleFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.mvp.BasePresenter;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.SPUtils;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public class OfflineCachedArticlePresenter extends BasePresenter<OfflineCachedArticleRepository> {
    private RxErrorHandler mErrorHandler;
    /**
     * Cached lists keyed by type, as parsed from the last cache read.
     */
    Map<String, List<ArticleInfo>> mDataMaps;

    public OfflineCachedArticlePresenter(AppComponent appComponent) {
        super(appComponent.repositoryManager().createRepository(OfflineCachedArticleRepository.class));
        mErrorHandler = appComponent.rxErrorHandler();
    }

    public void getCachedArticleData(Message msg, String type) {
        OfflineCachedArticleFragment fragment = (OfflineCachedArticleFragment) msg.getTarget();
        String cachedOfflineArticle = SPUtils.getCachedOfflineArticle();
        if(cachedOfflineArticle != null){
            Gson gson1 = new Gson();
            Type type1 = new TypeToken<OfflineReadingInfo>(){}.getType();
            OfflineReadingInfo offlineReadingInfo = gson1.fromJson(cachedOfflineArticle,type1);
            mDataMaps = offlineReadingInfo.getCachedData();
            // Map.get returns null for a type that is not in the map, so the fragment may receive
            // null.
            fragment.getCacheArticleDataSuccess(mDataMaps.get(type));
        }

    }

}
