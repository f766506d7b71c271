/*
 * Runs article searches through HomeService and unwraps the BaseResponse envelope into
 * ArticleData, failing the stream when the server code is not 200.
 */
package com.renvotec.goingnews.mvp.model;

import com.renvotec.goingnews.mvp.model.api.service.HomeService;
import com.renvotec.goingnews.mvp.model.entity.BaseResponse;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleData;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import me.jessyan.art.mvp.IModel;
import me.jessyan.art.mvp.IRepositoryManager;

public class SearchRepository implements IModel {
    private IRepositoryManager mManager;

    public SearchRepository(IRepositoryManager manager) {
        this.mManager = manager;
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Forwards sortFieldName, keyword, sortDirection and version to the search endpoint; a 200
     * response emits its data payload through Observable.just.
     */
    public Observable<ArticleData> getSearchResultList(int pageNo, String sortFieldName, String keyword, String sortDirection, String version) {
        return mManager.createRetrofitService(HomeService.class).getSearchResultList(sortFieldName, keyword, sortDirection, version).flatMap(new Function<BaseResponse<ArticleData>,
                ObservableSource<ArticleData>>() {
            @Override
            public ObservableSource<ArticleData> apply(BaseResponse<ArticleData> articleDataBaseResponse) throws Exception {
                // Any other code throws inside flatMap, so the subscriber gets onError with the
                // server's message and no result.
                if (articleDataBaseResponse.getCode() != 200) {
                    throw new RuntimeException(articleDataBaseResponse.getMessage());
                }
                return Observable.just(articleDataBaseResponse.getData());
            }
        });
    }
}
