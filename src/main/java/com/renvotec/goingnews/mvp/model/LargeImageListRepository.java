/*
 * Loads pages of article data for a list screen and posts praise events and analytics buried
 * points, each as an Observable that fails unless the server answers with code 200. Paging shares
 * one piece of state, timePoint. A refresh call saves the server timestamp from its reply, and
 * each later non-refresh call adds it to the query parameters, so a refresh must finish before
 * paging gets the key. The two post methods serialise their entity with Gson into a UTF-8 JSON
 * body.
 */
package com.renvotec.goingnews.mvp.model;

import com.renvotec.goingnews.mvp.model.api.service.CommonService;
import com.renvotec.goingnews.mvp.model.api.service.HomeService;
import com.renvotec.goingnews.mvp.model.entity.BaseResponse;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleData;
import com.renvotec.goingnews.mvp.model.entity.buriedpoint.BuriedPoint;
import com.renvotec.goingnews.mvp.model.entity.event.PraiseEventData;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.Map;

import me.jessyan.art.mvp.IModel;
import me.jessyan.art.mvp.IRepositoryManager;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class LargeImageListRepository implements IModel {
    private IRepositoryManager mManager;
    /**
     * Null until the first refresh reply arrives, then replaced by every later refresh reply and
     * never cleared.
     */
    private String timePoint;

    public LargeImageListRepository(IRepositoryManager repositoryManager) {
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
                        // The assignment runs when the reply is processed, not when this method is
                        // called, so a page request made before the refresh reply lands goes out
                        // without timePoint.
                        timePoint = articleData.getTimestamp();
                    }
                    // RxJava 2 rejects a null item in just, so a 200 reply with no data ends the
                    // stream with an error.
                    return Observable.just(articleData.getData());
                }
            });
        } else {
            // Before any refresh has finished, no key is added and the server gets params
            // unchanged.
            if (timePoint != null) {
                // This writes into the caller's map before anything subscribes, so the key stays
                // in that map after the call.
                params.put("timePoint", timePoint);
            }
            return mManager.createRetrofitService(HomeService.class).getArticleList(type, params).flatMap(new Function<BaseResponse<ArticleData>, ObservableSource<ArticleData>>() {
                @Override
                public ObservableSource<ArticleData> apply(BaseResponse<ArticleData> articleData) throws Exception {
                    if (articleData.getCode() != 200) {
                        throw new RuntimeException(articleData.getMessage());
                    }
                    return Observable.just(articleData.getData());
                }
            });
        }
    }

    public Observable<BaseResponse> doPraiseEvent(PraiseEventData praiseEventData) {
        Gson gson = new Gson();
        String jsonObject = gson.toJson(praiseEventData);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject);
        // Uses HomeService, while dataBuriedPoint below goes through CommonService.
        return mManager.createRetrofitService(HomeService.class).doPraiseEvent(body).flatMap(new Function<BaseResponse, ObservableSource<BaseResponse>>() {
            @Override
            public ObservableSource<BaseResponse> apply(BaseResponse baseResponse) throws Exception {
                if (baseResponse.getCode() != 200) {
                    throw new RuntimeException(baseResponse.getMessage());
                }
                return Observable.just(baseResponse);
            }
        });
    }

    public Observable<BaseResponse> dataBuriedPoint(BuriedPoint buriedPoint) {
        Gson gson = new Gson();
        String jsonObject = gson.toJson(buriedPoint);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject);
        return mManager.createRetrofitService(CommonService.class).dataBuriedPoint(body).flatMap(new Function<BaseResponse, ObservableSource<BaseResponse>>() {
            @Override
            public ObservableSource<BaseResponse> apply(BaseResponse baseResponse) throws Exception {
                if (baseResponse.getCode() != 200) {
                    throw new RuntimeException(baseResponse.getMessage());
                }
                return Observable.just(baseResponse);
            }
        });
    }

    @Override
    public void onDestroy() {

    }
}
