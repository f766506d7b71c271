/*
 * Fetches pages of article data for a magazine list, emits only the data part of each reply, and
 * fails the stream when the code is not 200. A refresh saves the reply's timestamp in timePoint
 * and later page loads add it to params, so this state ties each page to the most recent refresh
 * seen by this instance.
 */
package com.renvotec.goingnews.mvp.model;

import com.renvotec.goingnews.mvp.model.api.service.HomeService;
import com.renvotec.goingnews.mvp.model.entity.BaseResponse;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleData;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.Map;

import me.jessyan.art.mvp.IModel;
import me.jessyan.art.mvp.IRepositoryManager;

public class MagazineListRepository implements IModel {
    private IRepositoryManager mManager;
    /**
     * Null until a refresh reply has been processed, and each later refresh reply overwrites it.
     */
    private String timePoint;

    public MagazineListRepository(IRepositoryManager repositoryManager) {
        this.mManager = repositoryManager;
    }

    public Observable<ArticleData> getArticleList(int index, String type, Map<String, Object> params, final boolean isEvictCache) {
        // A refresh stores the server timestamp; later pages send it back as "timePoint".
        if (isEvictCache) {
            return mManager.createRetrofitService(HomeService.class).getArticleList(type, params).flatMap(new Function<BaseResponse<ArticleData>, ObservableSource<ArticleData>>() {
                @Override
                public ObservableSource<ArticleData> apply(BaseResponse<ArticleData> articleData) throws Exception {
                    if (articleData.getCode() != 200) {
                        throw new RuntimeException(articleData.getMessage());
                    }
                    if (isEvictCache) {
                        timePoint = articleData.getTimestamp();
                    }
                    return Observable.just(articleData.getData());
                }
            });
        } else {
            // With no finished refresh the request goes out with params unchanged. Otherwise the
            // key is written into the caller's map, where it remains.
            if (timePoint != null) {
                params.put("timePoint", timePoint);
            }
            return mManager.createRetrofitService(HomeService.class).getArticleList(type, params).flatMap(new Function<BaseResponse<ArticleData>, ObservableSource<ArticleData>>() {
                @Override
                public ObservableSource<ArticleData> apply(BaseResponse<ArticleData> articleData) throws Exception {
                    if (articleData.getCode() != 200) {
                        throw new RuntimeException(articleData.getMessage());
                    }
                    // A null data part makes Observable.just throw, which reaches subscribers as
                    // an error.
                    return Observable.just(articleData.getData());
                }
            });
        }
    }

    @Override
    public void onDestroy() {

    }
}
