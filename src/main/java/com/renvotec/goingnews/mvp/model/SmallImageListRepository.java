/*
 * Fetches a page of articles for a category from the home service and keeps, on this instance, the
 * server timestamp of the last successful refresh. A refresh call (isEvictCache true) saves that
 * timestamp from the response, and a later non-refresh call sends it back under "timePoint". A
 * refresh response must therefore have arrived before paging calls pick up the value. Every
 * request unwraps the response envelope and turns a non-200 code into an error.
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

public class SmallImageListRepository implements IModel {

    private IRepositoryManager mManager;
    /**
     * Timestamp of the last refresh that returned code 200. It is null until one completes, and
     * while it is null, paging calls add no "timePoint" parameter.
     */
    private String timePoint;

    public SmallImageListRepository(IRepositoryManager mManager){
        this.mManager = mManager;
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Both branches call the same endpoint with category and paramsMap. They differ only in
     * whether the timestamp is saved from the response or sent with the request.
     */
    public Observable<ArticleData> getArticleList(int id, String category, Map<String,Object> paramsMap, boolean isEvictCache){
        if (isEvictCache){
            return mManager
                    .createRetrofitService(HomeService.class)
                    .getArticleList(category,paramsMap)
                    .flatMap(new Function<BaseResponse<ArticleData>, ObservableSource<ArticleData>>() {
                        @Override
                        public ObservableSource<ArticleData> apply(BaseResponse<ArticleData> articleDataBaseResponse) throws Exception {
                            // Any code other than 200 becomes a RuntimeException carrying the
                            // server message, which reaches the subscriber through onError instead
                            // of as data.
                            if (articleDataBaseResponse.getCode() != 200){
                                throw new RuntimeException(articleDataBaseResponse.getMessage());
                            }
                            if (isEvictCache){
                                // Set only when a response arrives, not when this method returns.
                                // For example, code 200 with timestamp T makes the next call with
                                // isEvictCache false add "timePoint" = T.
                                timePoint = articleDataBaseResponse.getTimestamp();
                            }
                            return Observable.just(articleDataBaseResponse.getData());
                        }
                    });
        } else {
            if (timePoint!=null){
                // Written into the caller's map when this method is called. The key stays in that
                // map afterwards and replaces any earlier "timePoint" value.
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
