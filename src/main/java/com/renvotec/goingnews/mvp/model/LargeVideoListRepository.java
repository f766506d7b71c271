/*
 * Requests pages of article data for a video list and posts praise and analytics buried-point
 * events. Every call returns an Observable that emits only when the server's code is 200 and
 * otherwise errors with the server's message. The paging method relies on a single field,
 * timePoint: a refresh reply supplies it and each following non-refresh call attaches it to its
 * parameters, so only paging after a completed refresh sends the key. Events are serialised with
 * Gson into UTF-8 JSON bodies.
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

public class LargeVideoListRepository implements IModel {
    private IRepositoryManager mManager;
    /**
     * Written only by refresh replies and never reset, so it keeps the latest refresh timestamp
     * for the life of this instance.
     */
    private String timePoint;

    public LargeVideoListRepository(IRepositoryManager repositoryManager) {
        this.mManager = repositoryManager;
    }

    public Observable<ArticleData> getArticleList(int index, String type, Map<String, Object> params, final boolean isEvictCache) {
        // A refresh stores the server timestamp; later pages send it back as "timePoint".
        if (isEvictCache) {
            return mManager.createRetrofitService(HomeService.class).getArticleList(type, params).flatMap(new Function<BaseResponse<ArticleData>, ObservableSource<ArticleData>>() {
                @Override
                public ObservableSource<ArticleData> apply(BaseResponse<ArticleData> articleData) throws Exception {
                    // Because the code is checked first, a failed refresh leaves the previous
                    // timePoint in place.
                    if (articleData.getCode() != 200) {
                        throw new RuntimeException(articleData.getMessage());
                    }
                    if (isEvictCache) {
                        // Assigned inside the reply handler, so it takes effect only once the
                        // refresh response is processed.
                        timePoint = articleData.getTimestamp();
                    }
                    return Observable.just(articleData.getData());
                }
            });
        } else {
            // A page loaded without a prior refresh goes out with params as given.
            if (timePoint != null) {
                // Mutates the caller's map at call time, even if the returned Observable is never
                // subscribed.
                params.put("timePoint", timePoint);
            }
            return mManager.createRetrofitService(HomeService.class).getArticleList(type, params).flatMap(new Function<BaseResponse<ArticleData>, ObservableSource<ArticleData>>() {
                @Override
                public ObservableSource<ArticleData> apply(BaseResponse<ArticleData> articleData) throws Exception {
                    if (articleData.getCode() != 200) {
                        throw new RuntimeException(articleData.getMessage());
                    }
                    // Observable.just refuses null in RxJava 2, so a successful reply lacking data
                    // surfaces as an error.
                    return Observable.just(articleData.getData());
                }
            });
        }
    }

    public Observable<BaseResponse> doPraiseEvent(PraiseEventData praiseEventData) {
        Gson gson = new Gson();
        String jsonObject = gson.toJson(praiseEventData);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject);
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
        // Buried points go to CommonService, not to HomeService like the praise call above.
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
