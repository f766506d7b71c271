/*
 * Loads a paged article list for a media organisation from a URL and query map the caller
 * supplies. A refresh call (isEvictCache true) requests without a timePoint and records the server
 * timestamp from the reply. Later non-refresh calls add that timestamp as the timePoint parameter,
 * so the pages are tied to the moment of the last refresh. The timestamp lives on the instance, so
 * the same repository must serve a refresh and the pages that follow it.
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

public class MediaListRepository implements IModel {
    private IRepositoryManager mManager;
    /**
     * Timestamp from the last successful refresh reply. It is null until one arrives and is only
     * replaced by the next refresh.
     */
    private String timePoint;

    public MediaListRepository(IRepositoryManager manager) {
        this.mManager = manager;
    }

    @Override
    public void onDestroy() {

    }

    public Observable<ArticleData> getMediaOrganizationList(int pageIndex, String url, final Map<String, Object> params, final boolean isEvictCache) {

        // The refresh branch returns early, so the timePoint step further down applies only to the
        // calls that follow a refresh.
        if (isEvictCache) {
            return mManager.createRetrofitService(HomeService.class)
                    .getArticleList(url, params)
                    .flatMap(new Function<BaseResponse<ArticleData>, ObservableSource<ArticleData>>() {
                        @Override
                        public ObservableSource<ArticleData> apply(@NonNull BaseResponse<ArticleData> response) throws Exception {
                            if (response.getCode() == 200) {
                                if (isEvictCache) {
                                    // Assigned when the reply arrives, not when this method is
                                    // called, so a page requested before the refresh reply lands
                                    // goes out without timePoint.
                                    timePoint = response.getTimestamp();
                                }

                                return Observable.just(response.getData());
                            }
                            throw new RuntimeException(response.getMessage());
                        }
                    });
        }

        if (timePoint != null) {
            // Writes into the caller's map, so the key stays there for any later call that reuses
            // the same map. For example, after a refresh reply with timestamp T, the next page
            // request sends timePoint=T.
            params.put("timePoint", timePoint);
        }
        return mManager.createRetrofitService(HomeService.class)
                .getArticleList(url, params)
                .flatMap(new Function<BaseResponse<ArticleData>, ObservableSource<ArticleData>>() {
                    @Override
                    public ObservableSource<ArticleData> apply(@NonNull BaseResponse<ArticleData> response) throws Exception {
                        if (response.getCode() == 200) {
                            return Observable.just(response.getData());
                        }
                        throw new RuntimeException(response.getMessage());
                    }
                });
    }


}
