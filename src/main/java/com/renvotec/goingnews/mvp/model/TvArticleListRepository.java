/*
 * Loads article lists for a category with refresh and paging. A refresh stores the server
 * timestamp from a successful response, and a later page request sends it back under "timePoint".
 * The value lives on this instance, so the same repository has to serve both the refresh and the
 * following page calls, and the refresh response must have arrived first. Each response passes a
 * 200-code check before its data is emitted.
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

public class TvArticleListRepository implements IModel {

    private IRepositoryManager mManager;
    /**
     * Null until a refresh succeeds. After that, each successful refresh replaces it, with null if
     * the response carries no timestamp.
     */
    private String timePoint;

    public TvArticleListRepository(IRepositoryManager mManager){
        this.mManager = mManager;
    }

    @Override
    public void onDestroy() {

    }

    public Observable<ArticleData> getArticleList(int id, String category, Map<String,Object> paramsMap, boolean isEvictCache){
        // True selects the refresh path, which sends paramsMap unchanged; false selects the paging
        // path.
        if (isEvictCache){
            return mManager
                    .createRetrofitService(HomeService.class)
                    .getArticleList(category,paramsMap)
                    .flatMap(new Function<BaseResponse<ArticleData>, ObservableSource<ArticleData>>() {
                        @Override
                        public ObservableSource<ArticleData> apply(BaseResponse<ArticleData> articleDataBaseResponse) throws Exception {
                            if (articleDataBaseResponse.getCode() != 200){
                                throw new RuntimeException(articleDataBaseResponse.getMessage());
                            }
                            if (isEvictCache){
                                // Assigned inside the response handler, so the value changes only
                                // when a 200 response is delivered. A failed refresh keeps the
                                // earlier timestamp.
                                timePoint = articleDataBaseResponse.getTimestamp();
                            }
                            return Observable.just(articleDataBaseResponse.getData());
                        }
                    });
        }else {
            if (timePoint!=null){
                // Mutates the caller's map, so reusing that map later keeps this key.
                paramsMap.put("timePoint",timePoint);
            }
            return mManager
                    .createRetrofitService(HomeService.class)
                    .getArticleList(category,paramsMap)
                    .flatMap(new Function<BaseResponse<ArticleData>, ObservableSource<ArticleData>>() {
                        @Override
                        public ObservableSource<ArticleData> apply(BaseResponse<ArticleData> articleDataBaseResponse) throws Exception {
                            if (articleDataBaseResponse.getCode() != 200){
                                throw new RuntimeException(articleDataBaseResponse.getMessage());
                            }
                            return Observable.just(articleDataBaseResponse.getData());
                        }
                    });
        }
    }
}
