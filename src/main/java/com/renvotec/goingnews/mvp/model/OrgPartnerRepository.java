/*
 * Loads a paged article list for the organisation partner screen from a caller-supplied URL and
 * parameter map. A refresh call (isEvictCache true) is sent without timePoint, and on success it
 * records the server's timestamp in an instance field. Each later non-refresh call on the same
 * instance adds that value to params as timePoint, so the pages follow the moment of the last
 * refresh. A refresh has to be answered first; until then, page requests go out without timePoint.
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

public class OrgPartnerRepository implements IModel {
    private IRepositoryManager mManager;
    /**
     * Timestamp from the last successful refresh reply; null until one arrives, and only replaced
     * by a later refresh.
     */
    private String timePoint;

    public OrgPartnerRepository(IRepositoryManager manager) {
        this.mManager = manager;
    }

    @Override
    public void onDestroy() {

    }

    public Observable<ArticleData> getArticleList(int clientId, String url, Map<String, Object> params, final boolean isEvictCache) {

        // Returns before the timePoint step, so a refresh never sends the old timestamp and always
        // starts from the server's current state.
        if (isEvictCache) {
            return mManager.createRetrofitService(HomeService.class)
                    .getArticleList(url, params)
                    .flatMap(new Function<BaseResponse<ArticleData>, ObservableSource<ArticleData>>() {
                        @Override
                        public ObservableSource<ArticleData> apply(@NonNull BaseResponse<ArticleData> videoListBaseResponse) throws Exception {
                            if (videoListBaseResponse.getCode() == 200) {
                                if (isEvictCache) {
                                    // Written only when the reply has code 200 and only at that
                                    // moment, so a refresh that fails or has not yet answered
                                    // leaves the previous value in place.
                                    timePoint = videoListBaseResponse.getTimestamp();
                                }

                                return Observable.just(videoListBaseResponse.getData());
                            }
                            throw new RuntimeException(videoListBaseResponse.getMessage());
                        }
                    });
        }

        if (timePoint != null) {
            // Puts the value into the caller's own map, so it remains there afterwards. For
            // example, after a refresh returning timestamp T, a page request sends timePoint=T
            // with the caller's other parameters.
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
