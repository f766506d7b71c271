/*
 * Loads a paged article list for the new organisation partner screen from a URL and parameter map
 * chosen by the caller. A refresh (isEvictCache true) is sent without timePoint, and on success it
 * stores the server's timestamp in an instance field. Every later non-refresh call on the same
 * instance adds that timestamp to params as timePoint. A refresh must therefore be subscribed and
 * answered first for later pages to carry it.
 */
package com.renvotec.goingnews.mvp.model;

import com.renvotec.goingnews.mvp.model.api.service.HomeService;
import com.renvotec.goingnews.mvp.model.entity.BaseResponse;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleData;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.util.Map;

import me.jessyan.art.mvp.IModel;
import me.jessyan.art.mvp.IRepositoryManager;

public class NewOrgPartnerRepository implements IModel {
    private IRepositoryManager mManager;
    /**
     * Server timestamp from the most recent successful refresh; null until the first one has been
     * answered.
     */
    private String timePoint;

    public NewOrgPartnerRepository(IRepositoryManager manager) {
        this.mManager = manager;
    }

    @Override
    public void onDestroy() {

    }

    public Observable<ArticleData> getArticleList(int clientId, String url, Map<String, Object> params, final boolean isEvictCache) {

        // The early return keeps refresh requests free of timePoint, so a new refresh always
        // fetches from the current moment instead of the old one.
        if (isEvictCache) {
            return mManager.createRetrofitService(HomeService.class)
                    .getArticleList(url, params)
                    .flatMap(new Function<BaseResponse<ArticleData>, ObservableSource<ArticleData>>() {
                        @Override
                        public ObservableSource<ArticleData> apply(@NonNull BaseResponse<ArticleData> homeDataBaseResponse) throws Exception {
                            if (homeDataBaseResponse.getCode() == 200) {
                                if (isEvictCache) {
                                    // Set inside the reply callback, so the value changes only
                                    // once the refresh succeeds with code 200. A failed refresh
                                    // keeps the previous timestamp.
                                    timePoint = homeDataBaseResponse.getTimestamp();
                                }

                                return Observable.just(homeDataBaseResponse.getData());
                            }
                            throw new RuntimeException(homeDataBaseResponse.getMessage());
                        }
                    });
        }

        if (timePoint != null) {
            // Mutates the caller's map before the request is built. For example, a refresh
            // answered with timestamp T makes every following page request include timePoint=T
            // until the next refresh replaces it.
            params.put("timePoint", timePoint);
        }
        return mManager.createRetrofitService(HomeService.class)
                .getArticleList(url, params)
                .flatMap(new Function<BaseResponse<ArticleData>, ObservableSource<ArticleData>>() {
                    @Override
                    public ObservableSource<ArticleData> apply(@NonNull BaseResponse<ArticleData> homeDataBaseResponse) throws Exception {
                        if (homeDataBaseResponse.getCode() == 200) {
                            return Observable.just(homeDataBaseResponse.getData());
                        }
                        throw new RuntimeException(homeDataBaseResponse.getMessage());
                    }
                });
    }
}
