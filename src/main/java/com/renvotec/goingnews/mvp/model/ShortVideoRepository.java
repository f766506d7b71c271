/*
 * Loads a paged short-video list described by an options map, and posts like and collect events.
 * getShortVideoPinterestByAppointId shares a timePoint field across calls. A refresh strips
 * timePoint from the options and saves the timestamp of its response, and each later page call
 * adds the saved value back into the options before requesting. The two event methods serialize
 * their payload with Gson into a UTF-8 JSON body. Every request goes through HomeService and
 * rejects any response code other than 200 by throwing inside flatMap.
 */
package com.renvotec.goingnews.mvp.model;

import com.renvotec.goingnews.mvp.model.api.service.HomeService;
import com.renvotec.goingnews.mvp.model.entity.BaseResponse;
import com.renvotec.goingnews.mvp.model.entity.articlelist.ArticleData;
import com.renvotec.goingnews.mvp.model.entity.event.CollectEventData;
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

public class ShortVideoRepository implements IModel {
    private IRepositoryManager mManager;
    /**
     * Server timestamp from the latest successful refresh; it stays null until one succeeds, and
     * until then page calls add no timePoint.
     */
    private String timePoint;

    public ShortVideoRepository(IRepositoryManager manager) {
        this.mManager = manager;
    }

    @Override
    public void onDestroy() {

    }

    /**
     * The request is driven by options, which is changed in place, so it must be mutable and
     * non-null. Example: a refresh gets timestamp "2000" and stores it; a later page call sends
     * options plus timePoint=2000; a second refresh removes that key and replaces 2000 with its
     * own timestamp.
     */
    public Observable<ArticleData> getShortVideoPinterestByAppointId(int pageNo, Map<String, Object> options, boolean evictCache) {
        if (evictCache) {
            // Clears a timePoint that earlier page calls put into the same map.
            options.remove("timePoint");
            return mManager.createRetrofitService(HomeService.class).getShortVideoPinterestByAppointId(options).flatMap(new Function<BaseResponse<ArticleData>,
                    ObservableSource<ArticleData>>() {
                @Override
                public ObservableSource<ArticleData> apply(BaseResponse<ArticleData> articleDataBaseResponse) throws Exception {
                    if (articleDataBaseResponse.getCode() != 200) {
                        throw new RuntimeException(articleDataBaseResponse.getMessage());
                    }
                    if (evictCache) {
                        // Set after the success check, so an error response leaves the saved
                        // timestamp as it was.
                        timePoint = articleDataBaseResponse.getTimestamp();
                    }
                    return Observable.just(articleDataBaseResponse.getData());
                }
            });
        } else {
            // With no successful refresh yet, the options go out unchanged.
            if (timePoint != null) {
                options.put("timePoint", timePoint);
            }
            // Emits only the data payload; paging responses do not move timePoint.
            return mManager.createRetrofitService(HomeService.class).getShortVideoPinterestByAppointId(options).flatMap(new Function<BaseResponse<ArticleData>,
                    ObservableSource<ArticleData>>() {
                @Override
                public ObservableSource<ArticleData> apply(BaseResponse<ArticleData> articleDataBaseResponse) throws Exception {
                    if (articleDataBaseResponse.getCode() != 200) {
                        throw new RuntimeException(articleDataBaseResponse.getMessage());
                    }
                    return Observable.just(articleDataBaseResponse.getData());
                }
            });
        }
    }

    /**
     * Posts the like event and emits the whole BaseResponse when its code is 200.
     */
    public Observable<BaseResponse> doPraiseEvent(PraiseEventData praiseEventData) {
        Gson gson = new Gson();
        String jsonString = gson.toJson(praiseEventData);
        RequestBody requestBody =
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonString);
        return mManager.createRetrofitService(HomeService.class)
                .doPraiseEvent(requestBody).flatMap(new Function<BaseResponse,
                        ObservableSource<BaseResponse>>() {
                    @Override
                    public ObservableSource<BaseResponse> apply(BaseResponse articleDataBaseResponse) throws Exception {
                        if (articleDataBaseResponse.getCode() != 200) {
                            throw new RuntimeException(articleDataBaseResponse.getMessage());
                        }
                        return Observable.just(articleDataBaseResponse);
                    }
                });
    }

    /**
     * Same flow as doPraiseEvent, but with CollectEventData and the collect endpoint.
     */
    public Observable<BaseResponse> doCollectEvent(CollectEventData collectEventData) {
        Gson gson = new Gson();
        String jsonString = gson.toJson(collectEventData);
        RequestBody requestBody =
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonString);
        return mManager.createRetrofitService(HomeService.class)
                .doCollectEvent(requestBody).flatMap(new Function<BaseResponse,
                        ObservableSource<BaseResponse>>() {
                    @Override
                    public ObservableSource<BaseResponse> apply(BaseResponse articleDataBaseResponse) throws Exception {
                        // A non-200 code becomes onError with the server message.
                        if (articleDataBaseResponse.getCode() != 200) {
                            throw new RuntimeException(articleDataBaseResponse.getMessage());
                        }
                        return Observable.just(articleDataBaseResponse);
                    }
                });
    }
}
